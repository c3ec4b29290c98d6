/*
 * Shows a single-choice list of text items in a RecyclerView, where each row shows a check mark
 * only while its item is selected. Tapping a row marks that item selected, clears every other item
 * in the same Data list and redraws all rows. After any tap, exactly one item is selected. The
 * list is held by reference, so the caller can read the choice back through getData.
 */
package ej.easyjoy.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sgses.wanghong.R;

import java.util.List;

public class QiDongAdapter extends RecyclerView.Adapter<QiDongAdapter.ViewHolder> {

    private Context mContext;
    private List<Data> mData;
    private Dialog mDialog;

    public void setDialog(Dialog dialog){
        mDialog = dialog;
    }
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;
        ImageView selected;
        View item;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public QiDongAdapter(Context context, List<Data> data){
        mContext = context;
        mData = data;
    }

    public List<Data> getData() {
        return mData;
    }

    public void setData(List<Data> data) {
        mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Views are looked up once here and kept in the holder, so binding only sets text,
        // visibility and the listener.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.choose_time_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.text = view.findViewById(android.support.v4.R.id.text);
        holder.selected = view.findViewById(R.id.img);
        holder.item = view.findViewById(R.id.root);
        Log.i("easySender","onCreateViewHolder : " +viewType);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.text.setText(mData.get(position).text);
        if(mData.get(position).bSelected){
            holder.selected.setVisibility(View.VISIBLE);
        }else{
            holder.selected.setVisibility(View.GONE);
        }
        // The position is captured at bind time. Because every tap ends in notifyDataSetChanged,
        // all rows are rebound and get fresh listeners with their current positions.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the whole list so only the tapped item stays selected; for example,
                // tapping row 2 of 4 clears rows 0, 1 and 3.
                for(int i=0;i<mData.size();i++){
                    if(i==position){
                        mData.get(i).setSelected(true);
                    }else{
                        mData.get(i).setSelected(false);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter may hold null until data arrives.
        if(mData != null && mData.size() >= 1)
            return mData.size();
        else return 0;
    }

    /**
     * Holds one row's label and selection flag, and a new item starts unselected.
     */
    public static class Data {
        public Data (String text) {
            this.text = text;
            bSelected = false;
        }

        public void setSelected(boolean select) {
            this.bSelected = select;
        }

        public boolean isSelected() {
            return bSelected;
        }

        public String text;
        public boolean bSelected;
    }
}
