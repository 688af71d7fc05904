/*
 * Photo pager screen that uses its own layout, hides the page indicator, and reads a string list
 * from the bundle under the key data.
 */
package framework.hz.salmon.base;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.view.View;

import com.awen.photo.photopick.ui.PhotoPagerActivity;

import framework.hz.salmon.R;

import java.util.ArrayList;

/**
 * Function：修改显示效果
 */
public class MyPhotoPagerActivity extends PhotoPagerActivity {

    private ArrayList<String> list;

    @Override
    protected void setCustomView(@LayoutRes int res) {
        // The res argument is ignored, and activity_custom_pager is always used.
        super.setCustomView(R.layout.activity_custom_pager);
    }

    @Override
    protected void init() {
        super.init();
        setIndicatorVisibility(false);

        Bundle bundle=getBundle();
        if(bundle!=null){
            list= (ArrayList<String>) bundle.getSerializable("data");
            if(list!=null && !list.isEmpty()){
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    /**
     * Returns true and does nothing else; onLongClick below does the same.
     */
    @Override
    protected boolean onSingleClick() {
         return true;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

}
