package app.search;

import quaravan.roid.smartapps.view.smartshopapp.EditTextBackEvent;

public interface ImeBackListener {
    void onImeBack(EditTextBackEvent ctrl, String text);
}
