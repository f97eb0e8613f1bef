/*
 * Shows past orders as cards with date, product description and total price, and opens the
 * product's map screen when a card is tapped. Each row is bound from the Product at its position;
 * labels get fixed prefixes and the price is run through CommaClass.comma before a currency suffix
 * is appended. The tapped order's code reaches MapFragment through its static code field, set
 * before setFragment replaces the content of frameLayout and records a back-stack entry.
 */
package com.example.carmap.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.fragment.MapFragment;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.CommaClass;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {

    Context context;
    List<Product> itemList;

    public OrderAdapter(Context context,List<Product> itemList){
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_order,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OrderAdapter.MyViewHolder holder, final int position) {
        // Final so the card's click listener uses the order bound at this position.
        final Product items = itemList.get(position);
        holder.tv_date.setText("تاریخ ثبت : "+items.getDate());
        // Underscores in the description appear as spaces.
        holder.tv_code.setText("نام محصول : "+items.getDescription().replace("_"," "));
        // getPrice() must hold a plain integer string; a value such as "12000" is parsed and
        // passed to CommaClass.comma, while anything non-numeric makes parseInt throw
        // NumberFormatException.
        holder.tv_price.setText("مبلغ کل : "+ CommaClass.comma(Integer.parseInt(items.getPrice())) +" تومان");
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is written to MapFragment's static field before the new fragment is
                // built.
                MapFragment.code = items.getCode();
                setFragment(new MapFragment());
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_date;
        private TextView tv_price;
        private TextView tv_code;
        private CardView card;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_recOrder_date);
            tv_price = itemView.findViewById(R.id.tv_recOrder_price);
            tv_code = itemView.findViewById(R.id.tv_recOrder_code);
            card = itemView.findViewById(R.id.card_rec_orderHistory);
        }
    }
    private void setFragment(Fragment fragment) {
        // The context must be a FragmentActivity for this cast to succeed.
        FragmentTransaction transaction=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    public static String tv_idOrder;
}
