/*
 * Binds a list of ProcessItem entries to list rows, showing each item's name, size and icon. Rows
 * are inflated from a single layout and recycled through a holder stored in the row's tag, so
 * child views are looked up only when a row is first created. Each getView call reads its item by
 * position from the list passed to the constructor.
 */
package com.Pridelin.BatteryLifePro2018.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Pridelin.BatteryLifePro2018.R;
import com.Pridelin.BatteryLifePro2018.model.ProcessItem;

import java.util.List;

public class ProcessAdapter extends ArrayAdapter<ProcessItem> {
    private final View rootView;
    private LayoutInflater inflater;
    private final List<ProcessItem> list;

    public ProcessAdapter(View rootView, LayoutInflater inflater, List<ProcessItem> list) {
        super(rootView.getContext(), R.layout.list_item_process, list);
        this.rootView = rootView;
        this.inflater = inflater;
        this.list = list;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Keeps the row's child views found at inflation time, so recycled rows can skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        protected TextView tvAppName;
        protected TextView tvAppSize;
        protected ImageView list_image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A null convertView means no row is available for reuse; a reused row must carry the
        // holder set below as its tag, or the cast fails.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.list_item_process, null);
            holder.tvAppName = rowView.findViewById(R.id.tv_app_title);
            holder.tvAppSize = rowView.findViewById(R.id.tv_app_size);
            holder.list_image = rowView.findViewById(R.id.img_app_icon);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }
        holder.tvAppName.setText(list.get(position).getAppName());
        // The size is shown in its plain string form, with no unit or formatting added.
        holder.tvAppSize.setText(String.valueOf(list.get(position).getSize()));
        holder.list_image.setImageDrawable(list.get(position).getIcon());
        return rowView;
    }
}
