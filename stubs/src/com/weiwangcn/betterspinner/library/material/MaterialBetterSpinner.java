// Stand-in for the MaterialBetterSpinner library (not the real one): the served library is built
// on the old support library, which does not load beside AndroidX. An auto-complete text view
// that is not typed into and shows its whole list when touched, as a spinner.
package com.weiwangcn.betterspinner.library.material;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setKeyListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            showDropDown();
        }
        return super.onTouchEvent(event);
    }

    // The list is never filtered by the text, so every entry stays offered.
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
    }
}
