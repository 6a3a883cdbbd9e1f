// Stand-in for ChipView's ChipViewAdapter (com.plumillonforge.android.chipview), a library no registry serves.
package com.plumillonforge.android.chipview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Gives each chip its layout and background, and fills the inflated view. */
public abstract class ChipViewAdapter {
    private final Context context;
    private List<Chip> chips = new ArrayList<>();

    public ChipViewAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    void setChipList(List<Chip> chips) {
        this.chips = chips == null ? new ArrayList<>() : chips;
    }

    int getCount() {
        return chips.size();
    }

    public Chip getChip(int position) {
        return chips.get(position);
    }

    public abstract int getLayoutRes(int position);

    public abstract int getBackgroundRes(int position);

    public abstract int getBackgroundColor(int position);

    public abstract int getBackgroundColorSelected(int position);

    public abstract void onLayout(View view, int position);
}
