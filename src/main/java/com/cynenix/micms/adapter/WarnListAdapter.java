package com.cynenix.micms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynenix.micms.R;
import com.cynenix.micms.greendao.AbNormalECGPiece;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 异常心电片段列表：时间与异常代码，点击显示片段
 */
public class WarnListAdapter extends RecyclerView.Adapter<WarnListAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    private final ItemClickListener mListener;
    private final Context mContext;
    private List<AbNormalECGPiece> mItems = new ArrayList<>();
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public WarnListAdapter(ItemClickListener listener, Context context) {
        mListener = listener;
        mContext = context;
    }

    public void setItems(List<AbNormalECGPiece> items) {
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.warn_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AbNormalECGPiece piece = mItems.get(position);
        holder.time.setText(piece.getMDate() == null ? "" : mFormat.format(piece.getMDate()));
        holder.code.setText(String.valueOf(piece.getMAbNormalCode()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final TextView code;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.warn_item_time);
            code = itemView.findViewById(R.id.warn_item_code);
        }
    }
}
