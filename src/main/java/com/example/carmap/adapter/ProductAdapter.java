/*
 * Lists products and decides for each row, from the user's purchase list, whether it is shown as
 * owned, free or for sale and where a tap leads. The purchase list is the static array
 * HomeFragment.bought_product, which checkLock reads for full access in its first entry and
 * checkBuy scans for the product code or company plus field. A price under 10 is not an amount but
 * a marker for free items, values 0 to 6 each having their own label; higher prices are shown as
 * amounts. Taps open MapFragment for accessible items and DetailProductFragment otherwise, passing
 * the code through a static field.
 */
package com.example.carmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.fragment.DetailProductFragment;
import com.example.carmap.fragment.HomeFragment;
import com.example.carmap.fragment.MapFragment;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.CommaClass;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.MyViewHolder> {

    Context context;
    List<Product> itemList;
    public ProductAdapter(Context context, List<Product> itemList) {
        this.context = context;
        this.itemList = itemList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_product,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Final so the click listener, which fires later, uses this row's product.
        final Product items = itemList.get(position);

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Conditions are checked left to right and stop at the first true one. Example:
                // price "15000", field "damp", full access but no matching purchase: the price and
                // checkBuy tests fail, the third fails on the field, so the buy screen opens. The
                // same item with another field under full access opens the map.
                if (Integer.parseInt(items.getPrice())<10 ||
                        //BOUGHT
                        checkBuy(items.getCode(),items.getCompany(),items.getField())|| // if 1) the product is free for everyone or 2) user has bought the product
                        (checkLock(HomeFragment.bought_product) && // if 3) user has full access, except for these fields
                        !items.getField().equals("damp") &&
                        !items.getField().equals("bicod") &&
                        !items.getField().equals("rimp"))
                        ) {
                    // Access granted: the code goes to MapFragment's static field before the
                    // fragment is created.
                    MapFragment.code = items.getCode();
                    setFragment(new MapFragment());
                } else {
                    // No access: the purchase screen receives the code the same way.
                    DetailProductFragment.code = items.getCode(); //SHOW_BUY
                    setFragment(new DetailProductFragment());
                }
            }
        });

        // Image, price text, badge, name and code are set only for items whose url is empty; for
        // other items only the click listener and the price colour are applied.
        if (items.getUrl().isEmpty()) {
            if(checkLock(HomeFragment.bought_product)){ // user has full access
                // Markers under 10 are free items: no bought badge, the bought image, and a fixed
                // label chosen by the exact strings "0" to "6".
                if (Integer.parseInt(items.getPrice())<10) {
                    holder.ll_bought.setVisibility(View.GONE);
                    holder.simpleDraweeView.setImageResource(R.drawable.bought);
                    if (items.getPrice().equals("0"))
                        holder.tv_price.setText("رایگان");
                    if (items.getPrice().equals("1"))
                        holder.tv_price.setText("عیدانه");
                    if (items.getPrice().equals("2"))
                        holder.tv_price.setText("جشنواره");
                    if (items.getPrice().equals("3"))
                        holder.tv_price.setText("نمایشگاه استانبول");
                    if (items.getPrice().equals("4"))
                        holder.tv_price.setText("نمایشگاه اصفهان");
                    if (items.getPrice().equals("5"))
                        holder.tv_price.setText("نمایشگاه تهران");
                    if (items.getPrice().equals("6"))
                        holder.tv_price.setText("نمایشگاه قزوین");
                }
                else{
                    // Under full access, damp, bicod and rimp still need their own purchase;
                    // without one the row is shown as not bought.
                    if((items.getField().equals("bicod") || items.getField().equals("rimp") || items.getField().equals("damp"))
                            && !checkBuy(items.getCode(),items.getCompany(),items.getField())){ // these fields are not covered by full access
                        holder.ll_bought.setVisibility(View.GONE);
                        holder.simpleDraweeView.setImageResource(R.drawable.not_buy);
                        // Payment "off" shows the price as an amount; any other value shows a
                        // fixed buy prompt instead.
                        if(items.getPayment().equals("off"))
                            holder.tv_price.setText(CommaClass.comma(Integer.parseInt(items.getPrice())) + " تومان ");
                        else
                            holder.tv_price.setText("جهت خرید کلیک کنید");
                    }
                    else {
                        // Full access or a purchase covers this item, so it gets the bought image
                        // and the visible badge.
                        holder.simpleDraweeView.setImageResource(R.drawable.bought);
                        if(items.getPayment().equals("off"))
                            holder.tv_price.setText(CommaClass.comma(Integer.parseInt(items.getPrice())) + " تومان ");
                        else
                            holder.tv_price.setText("جهت خرید کلیک کنید");
                        holder.ll_bought.setVisibility(View.VISIBLE);
                    }
                }
            }
            else{ // for other users
                // Without full access only markers under 10 are free.
                if(Integer.parseInt(items.getPrice())<10){ //just free product
                    holder.ll_bought.setVisibility(View.GONE);
                    holder.simpleDraweeView.setImageResource(R.drawable.bought);
                    if (items.getPrice().equals("0"))
                        holder.tv_price.setText("رایگان");
                    if (items.getPrice().equals("1"))
                        holder.tv_price.setText("عیدانه");
                    if (items.getPrice().equals("2"))
                        holder.tv_price.setText("جشنواره");
                    if (items.getPrice().equals("3"))
                        holder.tv_price.setText("نمایشگاه استانبول");
                    if (items.getPrice().equals("4"))
                        holder.tv_price.setText("نمایشگاه اصفهان");
                    if (items.getPrice().equals("5"))
                        holder.tv_price.setText("نمایشگاه تهران");
                    if (items.getPrice().equals("6"))
                        holder.tv_price.setText("نمایشگاه قزوین");
                }
                else {
                    // The price is at least 10 here, so the "0" test always passes and the outcome
                    // depends on checkBuy alone.
                    if ((!items.getPrice().equals("0") && checkBuy(items.getCode(), items.getCompany(),items.getField()))) {
                        holder.simpleDraweeView.setImageResource(R.drawable.bought);
                        if(items.getPayment().equals("off"))
                            holder.tv_price.setText(CommaClass.comma(Integer.parseInt(items.getPrice())) + " تومان ");
                        else
                            holder.tv_price.setText("جهت خرید کلیک کنید");
                        holder.ll_bought.setVisibility(View.VISIBLE);
                    } else {
                        // Not bought: the badge is hidden and the not-bought image shown.
                        holder.ll_bought.setVisibility(View.GONE);
                        holder.simpleDraweeView.setImageResource(R.drawable.not_buy);
                        if(items.getPayment().equals("off"))
                            holder.tv_price.setText(CommaClass.comma(Integer.parseInt(items.getPrice())) + " تومان ");
                        else
                            holder.tv_price.setText("جهت خرید کلیک کنید");
                    }
                }
            }
            holder.tv_name.setText(items.getName());
            holder.tv_code.setText("کد محصول : " + items.getCode());
        }
        // price text colour
        if(Integer.parseInt(items.getPrice())<10){
            // Red marks free items with a price under 10, gray marks priced ones; this runs for
            // every row, whatever its url.
            holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
        }
        else{
            holder.tv_price.setTextColor(ContextCompat.getColor(context, R.color.colorGray));
        }
    }

    /**
     * Full access is signalled only by the first purchase entry being exactly "carmap"; the same
     * word later in the array does not count. The array needs at least one element.
     */
    private boolean checkLock(String[] bought_product) {
        if (bought_product[0].equals("carmap")) {
            //FOREVER
            return true;
        } else return false;
    }

    /**
     * Linear scan of every purchase entry; an entry matches either the product code or company and
     * field joined with no separator, so company "acme" with field "damp" matches the entry
     * "acmedamp". Returns false when nothing matches, including for an empty array.
     */
    private boolean checkBuy(String code,String company,String field) {
        for (int i = 0; i < HomeFragment.bought_product.length; i++) {
            if(HomeFragment.bought_product[i].equals(code) ||HomeFragment.bought_product[i].equals(company+field))
                return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView simpleDraweeView;
        private TextView tv_name;
        private TextView tv_code;
        private TextView tv_price;
        private LinearLayout ll_bought;
        private RelativeLayout rl_main;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.fresco_rec_product);
            tv_name = itemView.findViewById(R.id.tv_recProduct_name);
            tv_code = itemView.findViewById(R.id.tv_recProduct_code);
            tv_price = itemView.findViewById(R.id.tv_recProduct_price);
            ll_bought = itemView.findViewById(R.id.ll_bought);
            rl_main = itemView.findViewById(R.id.rl_main);
        }
    }
    private void setFragment(Fragment fragment) {
        // Needs context to be a FragmentActivity; replaces the fragment in frameLayout and adds a
        // back-stack entry so Back returns to the list.
        FragmentTransaction transaction=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
