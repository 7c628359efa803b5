/*
 * Lets the user pick one of four mode labels on a WheelPicker, starting at the label that matches
 * current, and passes the choice to confirmClick on confirm. The labels are resolved in init from
 * the constructor's context, so the no-argument constructor takes them from BaseApp's context with
 * an empty current. selectedValue is seeded in initView and replaced by each onWheelSelected
 * callback, so confirm reports the label set last even if the wheel never moved. Cancel and the
 * close icon dismiss without calling back.
 */
package com.belmenix.android.battery.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View

import com.belmenix.android.battery.R
import com.belmenix.android.battery.widget.picker.WheelPicker
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_select.*

class SelectDialog(context: Context, current: String) : BaseDialog() {
    // The system restores a shown dialog through this constructor when its screen is recreated.
    constructor() : this(BaseApp.getInstance().context, "")

    private var items = ArrayList<String>()
    private var currentValue: String = ""

    init {
        items = arrayListOf(
            context.getString(R.string.BatteryProtection_Mode_Smart),
            context.getString(R.string.BatteryProtection_Mode_Long_Standby),
            context.getString(R.string.PowerSaving_Bed_Mode),
            context.getString(R.string.BatteryProtection_Mode_MyMode))
        currentValue = current
    }

    override fun initListener() {
        btn_confirm.setOnClickListener {
            // The check lets confirm close the dialog without throwing when no callback was
            // assigned.
            if (::confirmClick.isInitialized) {
                confirmClick.invoke(selectedValue)
            }
            dismiss()
        }

        btn_cancel.setOnClickListener {
            dismiss()

        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
        selectPicker.setDataList(items)   // 设置数据源
        selectPicker.setOnWheelChangeListener(object : WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(data: Any?, position: Int) {
                // The cast relies on the wheel holding only the String labels given to
                // setDataList.
                selectedValue = data as String
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_select
    }

    override fun initView(view: View) {
        try {
            // A current that matches no label, such as the empty string from the no-argument
            // constructor, falls back to index 0, the smart-mode label.
            if (items.indexOf(currentValue) == -1) {
                selectPicker.setCurrentPosition(0)
                selectedValue = items[0]
            } else {
                selectPicker.setCurrentPosition(items.indexOf(currentValue))
                selectedValue = items[items.indexOf(currentValue)]
            }
        } catch (e: Exception) {

        }

    }

    var selectedValue: String = ""

    lateinit var confirmClick: (String) -> Unit

    // That restored copy has no callback, so it closes.
    override fun onPrepare() {
        if (!::confirmClick.isInitialized) dismissAllowingStateLoss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
