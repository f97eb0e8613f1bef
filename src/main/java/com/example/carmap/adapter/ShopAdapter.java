/*
 * Binds a list of Product items into RecyclerView rows, each showing an image loaded from the
 * item's URL with its name, code and formatted price. Tapping the image writes the item's code
 * into a static field of DetailShopFragment, then swaps a new DetailShopFragment into
 * R.id.frameLayout on the back stack. The field is set before the fragment is created so the new
 * fragment can read it. The Context given to the constructor must be a FragmentActivity for that
 * swap to work.
 */
package com.example.carmap.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.fragment.DetailShopFragment;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.CommaClass;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<ShopAdapter.MyViewHolder> {
    List<Product> itemList;
    Context context;

    public ShopAdapter(Context mcontext, List<Product> list) {
        this.context = mcontext;
        this.itemList = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rec_shop, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Each click listener captures this item rather than the position, and a recycled holder
        // gets a fresh listener for its current item on every bind.
        final Product items = itemList.get(position);
        Uri uri = Uri.parse(items.getUrl());
        holder.simpleDraweeView.setImageURI(uri);

        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code reaches the detail screen through a static field, not fragment
                // arguments, so it must be assigned before the fragment is created and shown.
                DetailShopFragment.code=items.getCode();
                setFragment(new DetailShopFragment());
            }
        });

        // getPrice returns a String, and Integer.parseInt throws NumberFormatException on empty or
        // non-numeric text or on values past Integer.MAX_VALUE such as "3000000000". The parsed
        // number goes through CommaClass.comma and then gets a fixed label appended.
        holder.tv_price.setText(CommaClass.comma(Integer.parseInt(items.getPrice()))+" تومان ");
        holder.tv_name.setText(items.getName());
        holder.tv_code.setText("کد محصول : "+items.getCode());
    }

    private void setFragment(Fragment fragment) {
        // This cast throws ClassCastException if the adapter was built with a context that is not
        // a FragmentActivity, such as the application context.
        FragmentActivity activity = (FragmentActivity) context;
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        // Adding to the back stack lets Back return to the list instead of leaving the screen.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }



    public class MyViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView simpleDraweeView;
        private TextView tv_name, tv_code, tv_price;

        public MyViewHolder(View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.fresco_rec_shop);
            tv_name = itemView.findViewById(R.id.tv_recProduct_name);
            tv_code = itemView.findViewById(R.id.tv_recProduct_code);
            tv_price = itemView.findViewById(R.id.tv_recProduct_price);
        }
    }

}
