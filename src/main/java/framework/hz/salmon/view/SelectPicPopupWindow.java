/*
 * Full-width popup that lists the caller's items under a title, with cancel and confirm buttons.
 * Taps set the selected flags directly on the models in the caller's list and refresh the adapter,
 * so the flags stay changed even if the popup is cancelled. Confirm gathers the selected models in
 * list order and passes them to the listener, or shows a toast and stays open when none is
 * selected.
 */
package framework.hz.salmon.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import framework.hz.salmon.R;
import framework.hz.salmon.model.SelectModel;
import framework.hz.salmon.view.adapter.RadioAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的选择列表：标题、取消、确定，单选或多选；确定时把选中项交给 OnConfirmListener。
 */
public class SelectPicPopupWindow<T> extends PopupWindow {

    public interface OnConfirmListener {
        /**
         * Receives the selected items in list order; never called with an empty list.
         */
        void onConfirm(List<SelectModel<Object>> result);
    }

    /**
     * Items passed in with selected set start checked. In single mode a tap moves the check to
     * the tapped item; in multi mode it toggles it.
     */
    public SelectPicPopupWindow(final Activity context, final OnConfirmListener listener, String title,
                                final List<SelectModel<T>> data, final boolean isMulti) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_list, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);

        ListView listView = (ListView) view.findViewById(R.id.data_list);
        // The adapter is given the same list, so notifyDataSetChanged after a flag change is
        // enough to redraw the checks.
        final RadioAdapter<T> adapter = new RadioAdapter<T>(context, data, isMulti);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // Multi mode flips the tapped item; single mode sets it and clears the rest, so
                // tapping the selected item keeps it selected.
                if (isMulti) {
                    data.get(position).setSelected(!data.get(position).isSelected());
                } else {
                    for (int i = 0; i < data.size(); i++) {
                        data.get(i).setSelected(i == position);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("unchecked")
            public void onClick(View v) {
                // Holds the same model objects, seen as SelectModel<Object> through an unchecked
                // cast via SelectModel<?>.
                List<SelectModel<Object>> result = new ArrayList<>();
                for (SelectModel<T> item : data) {
                    if (item.isSelected()) {
                        result.add((SelectModel<Object>) (SelectModel<?>) item);
                    }
                }
                // Keeps the listener's promise that the list is never empty.
                if (result.isEmpty()) {
                    Toast.makeText(context, "请选择", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissed first, so the popup is already closed when the listener runs.
                dismiss();
                listener.onConfirm(result);
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the list gets touches and the back key; with the background below, a touch
        // outside dismisses the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is needed for touches outside to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
