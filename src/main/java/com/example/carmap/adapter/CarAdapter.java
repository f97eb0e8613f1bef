/*
 * Shows a list of Product entries as rows with a remote image and a car name, and turns a tap on
 * the image into navigation to a detail screen. onCreateViewHolder inflates rec_car,
 * onBindViewHolder fills one row from itemList and wires the click, and setFragment swaps the
 * screen inside the hosting activity. The chosen car is handed to CarDetailFragment through its
 * static car field, written just before the new fragment is created, so the latest tap overwrites
 * any earlier value.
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
import com.example.carmap.fragment.CarDetailFragment;
import com.example.carmap.model.Product;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CarAdapter extends RecyclerView.Adapter<CarAdapter.MyViewHolder> {

    Context context;
    List<Product> itemList;

    public CarAdapter(Context context,List<Product> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_car,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The product is held in a final local so the click listener, which runs later, refers to
        // the item bound at this position.
        final Product items = itemList.get(position);
        Uri uri= Uri.parse(items.getUrl()); //url
        holder.simpleDraweeView.setImageURI(uri);
        holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDetailFragment.car = items.getCar();
                setFragment(new CarDetailFragment());
            }
        });
        // getCar() must not be null here; underscores are shown as spaces, so "Model_One" displays
        // as "Model One".
        holder.tv_car.setText(items.getCar().replace("_"," "));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_car;
        private SimpleDraweeView simpleDraweeView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            simpleDraweeView = itemView.findViewById(R.id.fresco_rec_fourPic);
            tv_car = itemView.findViewById(R.id.tv_car);
        }
    }

    private void setFragment(Fragment fragment) {
        // The context given to the constructor must be a FragmentActivity, otherwise this cast
        // throws ClassCastException.
        FragmentTransaction transaction=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        // The back-stack entry lets the Back button return from the detail screen to this list.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
