/*
 * Lists companies as rows of a remote image plus a name, and opens the car list for a company when
 * its image is tapped. onBindViewHolder reads the Product at the row position, loads its url into
 * the Fresco view and installs a click listener; setFragment then replaces the content of
 * frameLayout. The selected company is passed by assigning the static CarFragment.company right
 * before the new fragment is built, so it is shared state and the latest tap wins.
 */
package com.example.carmap.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.fragment.CarFragment;
import com.example.carmap.model.Product;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.MyViewHolder> {

    Context context;
    List<Product> itemList;

    public CompanyAdapter(Context context,List<Product> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_company,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Final so the listener created below acts on this row's product when it fires.
        final Product items = itemList.get(position);
        Uri uri= Uri.parse(items.getUrl()); //url
        holder.simpleDraweeView.setImageURI(uri);
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarFragment.company = items.getCompany();
                setFragment(new CarFragment());
            }
        });
        // getCompany() must not be null; underscores become spaces, e.g. "Big_Motors" shows as
        // "Big Motors".
        holder.tv_company.setText(items.getCompany().replace("_"," "));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_company;
        private SimpleDraweeView simpleDraweeView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.fresco_rec_fourPic);
            tv_company = itemView.findViewById(R.id.tv_company);
        }
    }

    private void setFragment(Fragment fragment) {
        // Requires the adapter's context to be a FragmentActivity; the transaction replaces
        // whatever fragment is currently in frameLayout.
        FragmentTransaction transaction=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        // The unnamed back-stack entry makes Back pop straight to the company list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
