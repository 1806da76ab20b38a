/*
 * Shows a grid of emoji images and turns a tapped one into an image span over its bracketed name.
 * The span goes to the chat screen when that activity hosts the fragment, and to any registered
 * listener. The name list must be set before the view is created, because the adapter is built
 * from it and a tap reads the name at the tapped position. A separate helper reads the limit of an
 * edit field's length filter by reflection.
 */
package com.galritra.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galritra.R;
import com.galritra.activity.chat.ChatMainActivity;
import com.galritra.adapter.EmojiAdapter;
import com.galritra.fragment.basefragment.OChatBaseFragment;

import java.lang.reflect.Field;
import java.util.List;

public class EmojiFragment extends OChatBaseFragment implements OnItemClickListener {
    private GridView view;
    private List<String> list;

    private EditText mEditText;
    public onItemSelect onItemSelect;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the grid itself is the root view.
        view = (GridView) inflater.inflate(R.layout.emoji_grid, null);
        view.setAdapter(new EmojiAdapter(getActivity(), list));
        view.setOnItemClickListener(this);
        return view;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public void setmEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a cell whose view is an ImageView holding a BitmapDrawable yields a span; any other
        // tap does nothing.
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
                String name = list.get(position);
                Drawable mDrawable = new BitmapDrawable(getResources(), bm);
                // Size comes from the pl_emoji dimension and is clamped to at least zero.
                int size = getResources().getDimensionPixelSize(R.dimen.pl_emoji);
                mDrawable.setBounds(0, 0, size > 0 ? size : 0, size > 0 ? size : 0);
                ImageSpan iSpan = new ImageSpan(mDrawable);
                // Example: name smile gives the text [smile] with the span over all seven
                // characters, so the image replaces the whole token while the text still holds the
                // name.
                SpannableString mSpannableString = new SpannableString("[" + name + "]");
                mSpannableString.setSpan(iSpan, 0, mSpannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if(getActivity() instanceof ChatMainActivity){
                ((ChatMainActivity) getActivity()).setEmojiEdit(mSpannableString);
                }
                if (onItemSelect != null) {
                    onItemSelect.onSelect(mSpannableString);
                }
            }

        }

    }

    public int getMaxLength(EditText editText) {
        int maxLength = 0;
        try {
            InputFilter[] filters = editText.getFilters();
            for (InputFilter filter : filters) {
                Class<?> filterClass = filter.getClass();

                // Finds LengthFilter by class name and reads its private mMax field. With no such
                // filter, or if reflection fails, 0 is returned; with several, the last one read
                // wins.
                if (filterClass.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] fields = filterClass.getDeclaredFields();
                    for (Field field : fields) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxLength = (Integer) field.get(filter);
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("getMaxLength ", " " + maxLength);
        return maxLength;
    }

    public void setOnItemSelect(onItemSelect onItemSelect) {
        this.onItemSelect = onItemSelect;
    }

    /**
     * Callback for a chosen emoji, set through setOnItemSelect or the public field.
     */
    public interface onItemSelect {
        void onSelect(SpannableString mSpannableString);
    }

}
