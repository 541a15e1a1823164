/*
 * A compound input widget. It inflates a layout holding a plain EditText, a PaySafeEditText, a
 * clear button, a hint icon, hint text and a right-side icon, then configures them from XML
 * attributes. One of the two editors is shown and the other hidden, and the clear button is bound
 * to the visible one once every attribute has been read. Character sets and keyboard types are
 * applied to the plain EditText only, while hint, colours, text size and length limit go to both
 * editors. mInputType carries the keyboard type chosen by setEditTextInputType into the key
 * listener that setEditTextDigits installs.
 */
package com.mivaro.mobile.paysdk.kernel.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.paysdk.kernel.R;
import com.mivaro.mobile.paysdk.kernel.utils.EditTextUtils;
import com.mivaro.mobile.paysdk.kernel.view.safekeyboard.PaySafeEditText;

public class CommEdit extends FrameLayout {
    private EditText mEditText;
    private PaySafeEditText mSafeEditText;
    private ImageView mEditDelImg;
    private ImageView mNotiImg;
    private TextView mNotiTxt;
    private ImageView mShowImg;
    private LinearLayout mLayout;
    /**
     * These strings feed NumberKeyListener.getAcceptedChars, so a typed character outside the
     * chosen set is rejected.
     */
    private final String MONEY_NUM_STR = "0123456789.";//金额输入的类型
    private final String NUM_AND_CHAR_STR = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLIMNOPQRSTUVWXYZ";//数字键盘和字母输入的类型
    private final String NUM_STR = "0123456789";//数字键盘
    private final String IDCARD_NO_STR = "0123456789xX ";//身份证输入类型
    /**
     * -1 means no keyboard type has been chosen. The key listener then falls back to
     * visible-password text until setEditTextInputType stores a real type.
     */
    private int mInputType = -1;

    public CommEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CommEdit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflates the layout into this FrameLayout. Every child starts hidden except the plain
        // EditText, until the attributes below say otherwise.
        View view = inflate(context, R.layout.pay_kernel_comm_input_edit_layout, this);
        mLayout = (LinearLayout) view.findViewById(R.id.paysdk_comm_input_edit_layout);
        mNotiImg = (ImageView) view.findViewById(R.id.paysdk_comm_noti_img);
        mNotiTxt = (TextView) view.findViewById(R.id.paysdk_comm_noti_input_txt);
        mEditText = (EditText) view.findViewById(R.id.paysdk_comm_input_txt);
        mSafeEditText = (PaySafeEditText) view.findViewById(R.id.paysdk_comm_safe_input_txt);
        mEditDelImg = (ImageView) view.findViewById(R.id.paysdk_comm_del_input_img);
        mShowImg = (ImageView) view.findViewById(R.id.paysdk_comm_show_img);
        mNotiImg.setVisibility(View.GONE);
        mNotiTxt.setVisibility(View.GONE);
        mEditText.setVisibility(VISIBLE);
        mSafeEditText.setVisibility(GONE);
        mEditDelImg.setVisibility(View.GONE);
        mShowImg.setVisibility(View.GONE);

        // getIndexCount covers only the attributes actually set in XML, so any attribute left
        // unset keeps the defaults chosen above.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CommEdit);
        int size = array.getIndexCount();
        int attr = 0;
        for (int i = 0; i < size; i++) {
            attr = array.getIndex(i);
            // The attribute's value is not read; setting it at all applies the fixed delete
            // background.
            if (attr == R.styleable.CommEdit_paysdk_del_img_type) {//删除图标的类型
                mEditDelImg.setBackgroundResource(R.drawable.paysdk_bg_del_edit_input);
            } else if (attr == R.styleable.CommEdit_paysdk_layout_bg) {//设置整个控件容器的背景样式
                mLayout.setBackgroundDrawable(array.getDrawable(attr));
            } else if (attr == R.styleable.CommEdit_paysdk_noti_img) {//设置提示图标
                mNotiImg.setBackgroundDrawable(array.getDrawable(attr));
                mNotiImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_noti_txt) {//设置提示文字
                mNotiTxt.setText(array.getString(attr));
                mNotiTxt.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_hint_txt) {//输入框提示信息
                mEditText.setHint(array.getString(attr));
                mSafeEditText.setHint(array.getString(attr));
            } else if (attr == R.styleable.CommEdit_paysdk_sn_textColor) {//输入框文本颜色
                // -1 serves as the not-set marker. As an int it equals opaque white (0xFFFFFFFF),
                // so that colour is skipped as well.
                if (-1 != array.getColor(attr, -1)) {
                    mEditText.setTextColor(array.getColor(attr, -1));
                    mSafeEditText.setTextColor(array.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_textHintColor) {//输入框提示文字颜色
                if (-1 != array.getColor(attr, -1)) {
                    mEditText.setHintTextColor(array.getColor(attr, -1));
                    mSafeEditText.setHintTextColor(array.getColor(attr, -1));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_text_color_type) {//文本颜色格式型txt_color_main（默认）//1  txt_color_gray//2
                // Only the value 2 changes the colours; 1 or any other value keeps the layout's
                // own colours.
                if (array.getInt(attr, 1) == 2) {//灰色
                    mEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    mEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                    mSafeEditText.setHintTextColor(getResources().getColor(R.color.paysdk2_color_edit_hint_text));
                    mSafeEditText.setTextColor(getResources().getColor(R.color.paysdk2_color_edit_text));
                }
            } else if (attr == R.styleable.CommEdit_paysdk_maxLenth) {//设置输入框最大的长度
                // Installs a SizeFilter on both editors, replacing any filters they already had.
                setInputMaxlenth(array.getInteger(attr, 32));
            } else if (attr == R.styleable.CommEdit_paysdk_edit_type) {//输入类型 TYPE_CLEAR_EDIT //安全键盘输入类型TYPE_SAFE_KEY_BOARD //默认
                // The value 1 selects the plain editor; any other value shows the safe-keyboard
                // editor instead.
                if (array.getInt(attr, 1) == 1) {
                    mEditText.setVisibility(VISIBLE);
                    mSafeEditText.setVisibility(GONE);
                } else {
                    mEditText.setVisibility(GONE);
                    mSafeEditText.setVisibility(VISIBLE);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_inputType) {//设置输入法的类型
                int inputTypeValue = array.getInt(attr, 0);
                inputTypeValue = array.getInt(attr, DEFAULT);
                // Values above 4 pass this check, but setEditTextInputType then leaves mInputType
                // as it was and applies that.
                if (inputTypeValue >= DEFAULT) {
                    setEditTextInputType(mEditText, inputTypeValue);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_digits) {//输入框中可以包含的数字类型
                int digitValue = array.getInt(attr, 0);
                digitValue = array.getInt(attr, -1);
                // The default of -1 skips the call when the value cannot be read. The restriction
                // is applied to the plain EditText only.
                if (digitValue >= 0) {
                    setEditTextDigits(mEditText, digitValue);
                }
            } else if (attr == R.styleable.CommEdit_paysdk_show_img) {//输入框右侧隐藏显示的图标
                mShowImg.setImageDrawable(array.getDrawable(attr));
                mShowImg.setVisibility(View.VISIBLE);
            } else if (attr == R.styleable.CommEdit_paysdk_text_Size) {//设置输入框的文字大小 
                mEditText.setTextSize(array.getInt(attr, 16));
                mSafeEditText.setTextSize(array.getInt(attr, 16));
            }
        }

        array.recycle();
        // This runs after the loop so the clear button is bound to whichever editor the edit-type
        // attribute left visible.
        if (mEditText.getVisibility() == VISIBLE) {
            EditTextUtils.editTextAndDelBtn(mEditText, mEditDelImg);
        } else {
            EditTextUtils.editTextAndDelBtn(mSafeEditText, mEditDelImg);
        }


    }

    /**
     * Shows the hint text even if no text attribute was set in XML.
     */
    public void setNotiTxt(String txt) {
        mNotiTxt.setText(txt);
        mNotiTxt.setVisibility(View.VISIBLE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public PaySafeEditText getSafeEditText() {
        return mSafeEditText;
    }

    public ImageView getShowImg() {
        return mShowImg;
    }

    public ImageView getEditDelImg() {
        return mEditDelImg;
    }

    public ImageView getNotiImg() {
        return mNotiImg;
    }

    /**
     * Counts non-overlapping matches recursively, each step searching only the text after the
     * previous match. Example: countStr("1.2.3", ".") finds '.' at index 1, recurses on "2.3",
     * finds one more and returns 2.
     */
    private int countStr(String original, String findStr) {
        int count = 0;
        if (original.indexOf(findStr) != -1) {
            count++;
            count += countStr(original.substring(original.indexOf(findStr) + findStr.length()), findStr);
        }
        return count;
    }

    private static final int DEFAULT = 0;//默认输入

    private static final int DIGITS_NUM = 1;//只允许输入数字
    private static final int DIGITS_NUM_AND_CHAR = 2;//允许输入数字和字母
    private static final int DIGITS_MONEY = 3;//允许有小数点的输入
    private static final int DIGITS_IDCARD = 4;//身份证号的输入

    // 设置输入框可以输入的字符
    private void setEditTextDigits(EditText editText, final int inputDigits) {
        // Values outside 1..4 return without installing anything, so the editor keeps its previous
        // key listener.
        if (inputDigits < DIGITS_NUM || inputDigits > DIGITS_IDCARD)
            return;
        if (inputDigits == DIGITS_MONEY) {
            // For money input this watcher allows at most one decimal point and puts a 0 in front
            // of a lone leading point.
            editText.addTextChangedListener(new TextWatcher() {
                int location = 0;// 记住光标开始的位置

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    final String s = editable.toString();
                    if (s.length() == 0) {
                        return;
                    }
                    // Reads the cursor from mEditText rather than from the editText parameter; the
                    // only call shown passes mEditText.
                    location = mEditText.getSelectionEnd();
                    // 出现多个小数点时删除刚输入的那个
                    if (countStr(s, ".") > 1) {
                        // location - 1 is the character just typed before the cursor. Example:
                        // typing '.' at the end of "1.2" gives "1.2." with the cursor at 4, so
                        // index 3 is deleted. The deletion fires this watcher again, and that pass
                        // sees a single point and stops.
                        editable.delete(location - 1, location);
                    }
                    // Checks s, the text captured before any deletion. setText fires this watcher
                    // again with "0.", which passes both checks. The cursor is then placed after
                    // the point.
                    if (".".equals(s)) {// 小数点在第一个位置的处理
                        mEditText.setText("0.");
                        Editable etable = mEditText.getText();
                        Selection.setSelection(etable, "0.".length());
                    }
                }
            });

        }

        // Replaces any previous key listener. NumberKeyListener drops every typed character that
        // is not in getAcceptedChars.
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return inputDigits == DIGITS_NUM ? NUM_STR.toCharArray() : (inputDigits == DIGITS_NUM_AND_CHAR ? NUM_AND_CHAR_STR.toCharArray() : inputDigits == DIGITS_MONEY ? MONEY_NUM_STR.toCharArray() : inputDigits == DIGITS_IDCARD ? IDCARD_NO_STR.toCharArray() : NUM_AND_CHAR_STR.toCharArray());
            }

            public int getInputType() {
                // Decides which soft keyboard appears. It uses the type from paysdk_inputType if
                // one was stored; otherwise it uses a visible-password text keyboard, which shows
                // letters and digits without suggestions.
                return mInputType == -1 ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) : mInputType;
            }
        });
    }

    private static final int INPUT_DEFAULT = 0;//普通文本
    private static final int INPUT_DECIMAL = 1;//带小数点的数字
    private static final int INPUT_PASSWORD = 2;//密码
    private static final int INPUT_VISIBLE_PASSWORD = 3;//可见的密码
    private static final int INPUT_PHONE = 4;//电话号码

    /**
     * Maps 0..4 to Android InputType flags, stores the result in mInputType and applies it to the
     * given editor. Example: 1 gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL. Any other value
     * applies whatever mInputType already held.
     */
    private void setEditTextInputType(EditText editText, final int inputType) {
        if (inputType == INPUT_DEFAULT) {
            mInputType = InputType.TYPE_CLASS_TEXT;
        } else if (inputType == INPUT_DECIMAL) {
            mInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        } else if (inputType == INPUT_PASSWORD) {
            mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (inputType == INPUT_VISIBLE_PASSWORD) {
            mInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        } else if (inputType == INPUT_PHONE) {
            mInputType = InputType.TYPE_CLASS_PHONE;
        }

        editText.setInputType(mInputType);
    }

    public void setInputMaxlenth(int lenth) {
        // Each editor gets its own newly built filter array, so their filters are not shared.
        mEditText.setFilters(getEditTextFilter(lenth));
        mSafeEditText.setFilters(getEditTextFilter(lenth));
    }

    private InputFilter[] getEditTextFilter(int maxEditTextLengh) {
        InputFilter sizeFilter = new SizeFilter(maxEditTextLengh);
        InputFilter emojiFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                return null;
            }
        };

        InputFilter[] FilterArray = {sizeFilter, emojiFilter};
        return FilterArray;
    }

    class SizeFilter implements InputFilter {

        private int mMax;

        public SizeFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // keep is the room left once the replaced range is taken out. Example: with max 11, a
            // 10-character dest and nothing replaced, a 3-character paste gives keep 1, so only
            // its first character is inserted.
            int keep = mMax - (dest.length() - (dend - dstart));

            if (keep <= 0) {
                // With no room left, returning "" inserts nothing.
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // Trims the inserted text to its first keep characters.
                return source.subSequence(start, start + keep);
            }
        }

    }
}
