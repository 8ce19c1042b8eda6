// Stand-in for Android-PickerView (not served): the text a picker item shows. Java, so Kotlin callers read it as .pickerViewText.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
