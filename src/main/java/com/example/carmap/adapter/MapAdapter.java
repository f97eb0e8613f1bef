/*
 * Lists the files of one product by name and decides per tap what to do with each file, based on
 * the extension at the end of its url. A plain tap downloads PDF and BIN files through the system
 * DownloadManager and opens any other file in ShowPicFragment, whose target is passed through the
 * static id field. A long tap on a PDF or BIN copies its url to the clipboard. pdfDownloader and
 * binDownloader differ only in the suffix added to the saved file name, and checkPermission asks
 * for storage write access through the hosting activity.
 */
package com.example.carmap.adapter;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.example.carmap.R;
import com.example.carmap.fragment.ShowPicFragment;
import com.example.carmap.model.Product;
import com.example.carmap.myclass.MyToast;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MyViewHolder> {

    Context context;
    List<Product> itemList;
    public MapAdapter(Context context, List<Product> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rec_map, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Captured as final so both listeners act on the item bound at this position.
        final Product items = itemList.get(position);
        holder.card_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=items.getUrl();
                String extension=url.substring(url.lastIndexOf("."));//extension
                // Matching is case-sensitive, so ".PDF" is not taken as a PDF, while BIN is
                // accepted in both cases.
                if(extension.equals(".pdf")){
                    pdfDownloader(items.getUrl(),items.getName());
                }
                else if(extension.equals(".bin") || extension.equals(".BIN")){
                    binDownloader(items.getUrl(),items.getName());
                }
                else{
                    // Static hand-off: the id is stored on ShowPicFragment before a new instance
                    // is created and shown.
                    ShowPicFragment.id = items.getId();
                    setFragment(new ShowPicFragment());
                }
            }
        });
        holder.card_map.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String url=items.getUrl();
                String extension=url.substring(url.lastIndexOf("."));//extension
                // Only downloadable files are copied; returning true consumes the long press,
                // while false leaves it unhandled for pictures.
                if(extension.equals(".pdf") || extension.equals(".bin") || extension.equals(".BIN")){
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", items.getUrl());
                    clipboard.setPrimaryClip(clip);
                    // Short confirmation toast after the clip has been placed on the clipboard.
                    Toast.makeText(context,"کپی شد",Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            }
        });
        holder.tv_map.setText(items.getName());
    }

    public void pdfDownloader(String url,String name){
        // download the file as a PDF
        DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //---restrict the types of networks over which this download may proceed.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //show the notification while downloading and after completion
        request.setAllowedOverRoaming(false);
        //-- if download manager(download provider)will perfrom download in roaming network
        request.setTitle(name);
        request.setDescription("Downloading...");
        // The saved file is named after the item, so name "engine" is stored as "engine.pdf" in
        // the public Downloads directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".pdf");
        //set the local destination for the downloaded file to a path within the public external storage directory;
        downloadManager.enqueue(request);//enqueue-add a file to the queue

        // The toast appears as soon as the request is queued; it does not wait for the download to
        // finish.
        new MyToast(context,"در حال ذخیره فایل مورد نظر ...").show();
    }
    /**
     * Same request setup as pdfDownloader, except the file is saved with a ".bin" suffix.
     */
    public void binDownloader(String url,String name){
        // download the file as a BIN
        DownloadManager downloadManager =(DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //---restrict the types of networks over which this download may proceed.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //show the notification while downloading and after completion
        request.setAllowedOverRoaming(false);
        //-- if download manager(download provider)will perfrom download in roaming network
        request.setTitle(name);
        request.setDescription("Downloading...");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".bin");
        //set the local destination for the downloaded file to a path within the public external storage directory;
        downloadManager.enqueue(request);//enqueue-add a file to the queue

        new MyToast(context,"در حال ذخیره فایل مورد نظر ...").show();
    }
    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system permission request with request code 0 and returns false at once; the user's answer
     * is delivered later through the activity's permission callback, not through this return
     * value.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((FragmentActivity)context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the list passed to the constructor.
        return itemList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_map;
        private CardView card_map;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_map = itemView.findViewById(R.id.tv_map);
            card_map = itemView.findViewById(R.id.card_map);
        }
    }

    private void setFragment(Fragment fragment) {
        // Same navigation helper as the other adapters: context must be a FragmentActivity, and
        // the back-stack entry lets Back return to this list.
        FragmentTransaction transaction=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frameLayout,fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

}
