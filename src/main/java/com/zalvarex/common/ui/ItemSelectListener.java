package com.zalvarex.common.ui;

public interface ItemSelectListener {

    /**
     * Receives the value given to addItem for the chosen item, not its position.
     */
    void onItemSelected(int value);
    
}
