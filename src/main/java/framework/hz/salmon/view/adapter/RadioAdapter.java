/*
 * List adapter that shows each SelectModel as a row with its display text and a check image, drawn
 * only for selected items. Selection state is read from each model on every getView call, so
 * callers change the models and then refresh the list to update the checks.
 */
package framework.hz.salmon.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import framework.hz.salmon.R;
import framework.hz.salmon.model.SelectModel;

import java.util.List;

public class RadioAdapter<T> extends BaseAdapter {


    private Context c;
    private List<SelectModel<T>> data;
    private boolean isMulti;
    private List<String> selected;


    public RadioAdapter(Context c, List<SelectModel<T>> authors, boolean isMulti) {
        this.c = c;
        this.data = authors;
        this.isMulti = isMulti;

    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null, so callers must index the list they passed in to reach an item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = LayoutInflater.from(c).inflate(R.layout.radio_layout_item, null);

        TextView textView = (TextView) view.findViewById(R.id.text);
        ImageView checkable = (ImageView) view.findViewById(R.id.checkable);
        textView.setText(data.get(position).getShowValue());
        if (data.get(position).isSelected()) {
            checkable.setImageResource(R.drawable.yes);
        } else {
            // Clearing the bitmap leaves unselected rows with an empty check slot.
            checkable.setImageBitmap(null);
        }
        return view;
    }

}
