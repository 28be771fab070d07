/*
 * Lists the products in a product's promotion, each with an editable quantity field. The user's
 * edits are gathered into a running total and a list of picked entries that the caller reads
 * through getQuantity and getProducts. Rows come from the promotion's involved products, and
 * quantities already stored on the product prefill the matching fields and start the total and the
 * picked entries. A watcher on each field subtracts the number that was there and adds the new one
 * to the shared total.
 */
package com.syravex.tumifood.app.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.project.posandroid.data.entity.FeatureEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.PromotionEntity;
import com.syravex.tumifood.R;

import java.util.ArrayList;
import java.util.List;

public class PromotionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context context;
    private ProductEntity product;
    private PromotionEntity promotions;
    /**
     * Sum of the current field values across all rows, kept up to date edit by edit and starting
     * at the sum of the stored quantities that prefill the fields.
     */
    private int quantity = 0;
    /**
     * A non-empty edit replaces any entry for the same id. Typing "1" then "12" leaves one entry
     * with quantity 12. Clearing the field removes every entry with that id.
     */
    private List<ProductInvolved> products = new ArrayList<>();


    public PromotionAdapter(Context context, ProductEntity product) {
        this.context = context;
        this.product = product;
        // The product and its promotion must be non-null, since binding and getItemCount read
        // through them without checks.
        promotions = product.getPromotions();
        if (product.getProductsPerPromotion() != null) {
            for (FeatureEntity p : product.getProductsPerPromotion()) {
                ProductInvolved involved = new ProductInvolved();
                involved.setId(p.getId());
                involved.setName(p.getName());
                involved.setQuantity(p.getQuantity());
                involved.setCommentary(p.getName() + " x" + p.getQuantity());
                products.add(involved);
                quantity = quantity + p.getQuantity();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());
        view = inflater.inflate(R.layout.row_promotion_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof  ViewHolder){
            ViewHolder viewHolder = (ViewHolder) holder;
            FeatureEntity productsInvolved = promotions.getProductsInvolved().get(position);
            if (productsInvolved != null){
                viewHolder.itemView.setTag(productsInvolved);
                viewHolder.tviProductName.setText(productsInvolved.getName());
                if (viewHolder.watcher != null) {
                    viewHolder.eteProductQuantity.removeTextChangedListener(viewHolder.watcher);
                }
                if (product.getProductsPerPromotion() != null) {
                    for (FeatureEntity p : product.getProductsPerPromotion()) {
                        // Looks for the stored selection with the same id. If several match, the
                        // last one's quantity is the one left in the field.
                        if (p.getId() == productsInvolved.getId()){
                            viewHolder.eteProductQuantity.setText(String.valueOf(p.getQuantity()));
                        }
                    }
                }
                viewHolder.eteProductQuantity.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
                    // Holds the field's value just before the edit. It starts at 0 for each new
                    // watcher and is 0 when the field was empty.
                    int oldQuantity;
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                        if (charSequence.length() > 0){
                            // The field text is expected to be a plain integer, since parseInt
                            // throws on anything else.
                            oldQuantity = Integer.parseInt(charSequence.toString());
                        } else {
                            oldQuantity = 0;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                        // Swaps the old number for the new one in the total. For example, with a
                        // total of 2 and the field changing from "2" to "5", the total goes 2,
                        // then 0, then 5.
                        quantity = quantity - oldQuantity;
                        if (charSequence.length() > 0){
                            int newQuantity = Integer.parseInt(charSequence.toString());
                            quantity = quantity + newQuantity;
                            for (int i = products.size() - 1; i >= 0; i--){
                                if (products.get(i).getId() == productsInvolved.getId()){
                                    products.remove(i);
                                }
                            }
                            // Records the row's id, its name, the typed quantity and a commentary
                            // such as "Name x5".
                            ProductInvolved p = new ProductInvolved();
                            p.setId(productsInvolved.getId());
                            p.setName(productsInvolved.getName());
                            p.setQuantity(newQuantity);
                            p.setCommentary(productsInvolved.getName() + " x" + newQuantity);
                            products.add(p);
                        }else{
                            // iterate backwards so removals do not skip adjacent entries
                            for (int i = products.size() - 1; i >= 0; i--){
                                if (products.get(i).getId() == productsInvolved.getId()){
                                    products.remove(products.get(i));
                                }
                            }
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
           }
        }

    }

    @Override
    public int getItemCount() {
        return promotions.getProductsInvolved().size();
    }

    public int getQuantity(){
        return quantity;
    }

    /**
     * Returns the adapter's own list, not a copy, so the caller's changes affect it.
     */
    public List<ProductInvolved> getProducts(){
        return products;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tviProductName;
        EditText eteProductQuantity;
        TextWatcher watcher;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tviProductName = itemView.findViewById(R.id.tviProductName);
            eteProductQuantity  = itemView.findViewById(R.id.eteProductQuantity);

        }
    }

    /**
     * Holds one picked product from the promotion. It is an inner class, so each instance also
     * refers to the adapter that made it.
     */
    public class ProductInvolved{
        int id;
        String name;
        int quantity;
        String commentary;

        public int getId() {
            return id;
        }
        public void setId(int id) {
            this.id = id;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public int getQuantity() {
            return quantity;
        }
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
        public String getCommentary() {
            return commentary;
        }
        public void setCommentary(String commentary) {
            this.commentary = commentary;
        }
    }
}
