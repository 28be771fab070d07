/*
 * Binds a list of client records to customer rows in a RecyclerView. Each row shows a display name
 * and a labelled identity document, both chosen by the client's person-type flag. The
 * constructor's list is kept by reference, so later changes to it appear once the adapter is
 * notified. Each bound row carries its client as the view tag.
 */
package com.syravex.tumifood.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.posandroid.data.entity.ClientsEntity;
import com.syravex.tumifood.R;

import java.util.ArrayList;
import java.util.List;

public class ClientsSaleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The initial empty list is always replaced in the constructor, which must receive a non-null
     * list because getItemCount reads its size directly.
     */
    private List<ClientsEntity> clients = new ArrayList<>();
    private final Context context;


    public ClientsSaleAdapter(List<ClientsEntity> clients, Context context){
        this.clients = clients;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.row_customer_sale, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            ClientsEntity clientsEntity = clients.get(position);
                if (clientsEntity != null){
                    // Storing the entity on the row view lets code that only holds the view, such
                    // as a click handler, read back which client the row shows.
                    viewHolder.itemView.setTag(clientsEntity);
                     // Flag 1 shows full name with a DNI label, flag 2 the business name with a
                     // RUC label, and flag 3 full name with a CE label while still reading getDni.
                     // Any other flag sets no text, so a recycled row keeps whatever the previous
                     // client left in it.
                     switch (clientsEntity.getFlagTypePerson()){
                         case 1 : {
                             viewHolder.tviCustomerSale.setText(clientsEntity.getName() + " " + clientsEntity.getLastName());
                             viewHolder.tviDocument.setText("DNI: "  + clientsEntity.getDni());
                         }break;
                         case 2: {
                             viewHolder.tviCustomerSale.setText(clientsEntity.getRzSocial());
                             viewHolder.tviDocument.setText("RUC: " + clientsEntity.getRuc());
                         }break;
                         case 3: {
                             viewHolder.tviCustomerSale.setText(clientsEntity.getName() + " " + clientsEntity.getLastName());
                             viewHolder.tviDocument.setText("CE: " + clientsEntity.getDni());
                         }break;
                     }
                }
        }

    }

    @Override
    public int getItemCount() {
        return clients.size();
    }

    /**
     * Looks up the two text views once per inflated row so that later binds only set text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tviCustomerSale;
        TextView tviDocument;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tviCustomerSale = itemView.findViewById(R.id.tviCustomerSale);
            tviDocument = itemView.findViewById(R.id.tviDocument);
        }
    }
}
