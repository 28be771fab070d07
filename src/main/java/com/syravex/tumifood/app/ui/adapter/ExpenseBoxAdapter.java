/*
 * Shows cash-close entries in a RecyclerView, one row per entry with its name, its quantity and
 * its signed total, using the row_type_payment layout. The context is kept only to resolve the
 * colour applied to every total.
 */
package com.syravex.tumifood.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.posandroid.data.entity.TypeCashClose;
import com.syravex.tumifood.R;
import com.syravex.tumifood.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ExpenseBoxAdapter extends RecyclerView.Adapter <ExpenseBoxAdapter.ExpensesViewHolder>{

    private List<TypeCashClose> expenses = new ArrayList<>();
    private Context context;

    public ExpenseBoxAdapter(List<TypeCashClose> expenses, Context context) {
        this.expenses = expenses;
        this.context = context;
    }

    @NonNull
    @Override
    public ExpensesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.row_type_payment, parent, false);
        return new ExpensesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExpensesViewHolder holder, int position) {
        // The holder's type is fixed by the adapter's generic parameter, so this check always
        // passes.
        if (holder instanceof ExpensesViewHolder){
            TypeCashClose expenses = this.expenses.get(position);
            if (expenses != null){
                holder.tviName.setText(expenses.getName());
                // The quantity goes in the code column and is turned into a string first, because
                // setText with an int would be read as a resource id.
                holder.tviCode.setText(String.valueOf(expenses.getQuantity()));
                // Every total gets the same colour whatever its sign.
                holder.tviTotal.setTextColor(context.getResources().getColor(R.color.colorfilter1));
                holder.tviTotal.setText( StringUtils.formatDecimalWithSign(expenses.getTotal()));
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding is never reached in that case.
        if (this.expenses != null){
            return this.expenses.size();
        }else {
            return 0;
        }
    }

    public class ExpensesViewHolder extends RecyclerView.ViewHolder{
        TextView tviName, tviCode, tviTotal;
        public ExpensesViewHolder(@NonNull View itemView) {
            super(itemView);
            tviName = itemView.findViewById(R.id.tviName);
            tviCode = itemView.findViewById(R.id.tviCode);
            tviTotal = itemView.findViewById(R.id.tviTotal);
        }
    }
}
