// Stand-in for ChipView's Chip (com.plumillonforge.android.chipview), a library no registry serves.
package com.plumillonforge.android.chipview;

public interface Chip {
    String getText();
}
