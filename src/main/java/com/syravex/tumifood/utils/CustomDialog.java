/*
 * Builds and configures Android Dialog windows for a point-of-sale app: confirmations, amount and
 * text entry, sale-document and payment choice, product extras and additionals, a customer picker,
 * a command filter, and income and outcome detail views. Each factory inflates a layout and looks
 * up its views. It wires click or text listeners that forward results to a callback and usually
 * dismiss the dialog, then sets the window background and size. The dialog is returned unshown, so
 * the caller must call show(). Instance methods report through the single listener field that the
 * chosen constructor filled, while static methods take their callback as an argument. Several
 * dialogs read the stored user session through PreferenceHelper to decide what to show.
 */
package com.syravex.tumifood.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.project.posandroid.data.entity.ClientsEntity;
import com.project.posandroid.data.entity.CommandEntity;
import com.project.posandroid.data.entity.ProductEntity;
import com.project.posandroid.data.entity.PromotionEntity;
import com.project.posandroid.data.entity.SerieDocumentEntity;
import com.project.posandroid.data.entity.TypePaymentEntity;
import com.project.posandroid.data.storage.PreferenceHelper;
import com.syravex.tumifood.R;
import com.syravex.tumifood.app.ui.adapter.AdditionalAdapter;
import com.syravex.tumifood.app.ui.adapter.ClientsSaleAdapter;
import com.syravex.tumifood.app.ui.adapter.DetailExtrasAdapter;
import com.syravex.tumifood.app.ui.adapter.PromotionAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds at most one of three listener kinds. Each constructor sets exactly one field and leaves
 * the other two null, so an instance method works only when the object was built with the listener
 * type that method calls.
 */
public class CustomDialog {

    /**
     * Receives the int callbacks from createCustomDialog and createCustomYesNoDialog; it is set
     * only by the OnDialogListener constructor.
     */
    private OnDialogListener listener;
    /**
     * Receives the opening amount or the logout call from createOpenCashDialog; it is set only by
     * the matching constructor.
     */
    private OnDialogOpenCashListener openCashListener;
    /**
     * Receives typed text, codes or promotion products from the object, numeric, waiter-code and
     * promotion dialogs; it is set only by the matching constructor.
     */
    private OnDialogObjectListener onDialogObjectListener;

    /**
     * Callback for two-button confirmations; both methods get back the position value that was
     * passed when the dialog was built.
     */
    public interface OnDialogListener {

        void onAcceptDialog(int entity);

        void onCancelDialog(int entity);
    }

    /**
     * Callback carrying an arbitrary object: a String from the text dialogs, a row tag from the
     * customer list, the promotion products, or null when the promotion dialog is cancelled.
     */
    public interface OnDialogObjectListener {

        void onAcceptDialog(Object entity);

        void onCancelDialog(Object entity);
    }

    /**
     * Callback for the cash-opening dialog: onSendDialog gets the parsed amount and onLogoutDialog
     * fires on the right button.
     */
    public interface OnDialogOpenCashListener {

        void onSendDialog(float entity);

        void onLogoutDialog();
    }

    /**
     * Shared by the sale-document and payment dialogs; onOpenPaymentOption receives a boxed
     * Integer code and onSuccessSale receives the List of checked TypePaymentEntity objects.
     */
    public interface OnDialogCustomSale{
        void onOpenPaymentOption(Object entity);
        void onSuccessSale(Object entity);
    }

    /**
     * Called by the extras and additionals dialogs with the edited ProductEntity once the user
     * confirms.
     */
    public interface OnDialogExtras{
        void additional(Object entity);
    }

    /**
     * Receives 1 or 2 from the two state views, or 0 when the filter dialog is cancelled.
     */
    public interface OnDialogFilter{
        void filterCommand(int type);
    }

    /**
     * Reports the user's choice on a food row, together with the food and command positions passed
     * into createCustomFood.
     */
    public interface OnDialogCommands{
        void deleteFood(CommandEntity.ItemProduct food, int posFood, int posCommand);
        void cancelDeleteFood(int posFood, int posCommand);
    }

    /**
     * Use this constructor for createCustomDialog and createCustomYesNoDialog, which call
     * listener.
     */
    public CustomDialog(OnDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Use this constructor for createOpenCashDialog, which calls openCashListener.
     */
    public CustomDialog(OnDialogOpenCashListener openCashListener) {
        this.openCashListener = openCashListener;
    }

    /**
     * Use this constructor for the object, numeric, waiter-code and promotion dialogs, which call
     * onDialogObjectListener.
     */
    public CustomDialog(OnDialogObjectListener onDialogObjectListener) {
        this.onDialogObjectListener = onDialogObjectListener;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createCustomDialog(String title, String message, final Context context, final int position,
                                     boolean btnLeftVisible, String btnLeftText, boolean btnRightVisible) {
        // Passes "" for the right caption so the layout's own text stays, because the full builder
        // replaces a caption only when its length is above zero.
        return createCustomDialog(title,message,context,position,btnLeftVisible,btnLeftText,btnRightVisible,"");
    }

    public Dialog createCustomDialog(String title, String message, final Context context, final int position,
                                     boolean btnLeftVisible, boolean btnRightVisible, String btnRightText) {
        // Mirror of the overload above: the left caption stays from the layout and the right
        // caption is replaced when it is non-empty.
        return createCustomDialog(title,message,context,position,btnLeftVisible,"",btnRightVisible,btnRightText);
    }

    public Dialog createCustomDialog(String title, String message, final Context context, final int position,
                                     boolean btnLeftVisible, boolean btnRightVisible) {
        // Both captions come from the layout.
        return createCustomDialog(title,message,context,position,btnLeftVisible,"",btnRightVisible,"");
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createCustomDialog(String title, String message, final Context context, final int position,
                                     boolean btnLeftVisible, String btnLeftText, boolean btnRightVisible, String btnRightText) {
        // Shared builder. A null title or message hides that view, and a false visibility flag
        // hides that button. Both caption strings must be non-null, since their length is read.
        // Accept calls listener.onAcceptDialog(position) and cancel calls
        // onCancelDialog(position), each followed by dismiss, so the instance must come from the
        // OnDialogListener constructor.
        final Dialog finalDialog = new Dialog(context);
        // Window features must be requested before setContentView adds content, otherwise the
        // framework throws, so this call precedes the inflation and setContentView further down.
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);

        // An empty string keeps the button text defined in the layout; for example "" leaves the
        // caption as it is and "Yes" replaces it.
        if(btnLeftText.length() > 0){
            butAccept.setText(btnLeftText);
        }

        if(btnRightText.length()> 0){
            butCancel.setText(btnRightText);
        }

        // The listener runs before dismiss, so it still sees the dialog showing. The position is
        // echoed back unchanged, so one listener can serve many rows.
        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.listener.onAcceptDialog(position);
                finalDialog.dismiss();
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.listener.onCancelDialog(position);
                finalDialog.dismiss();
            }
        });


        // An empty title keeps the view visible with the layout's own text, whereas null hid it
        // above. A null message was already hidden above, and setting null text on a hidden view
        // changes nothing visible.
        if(title != null && title.length() > 0) tviTitle.setText(title);
        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        // A transparent window background lets only the inflated layout's own drawing show,
        // instead of the default dialog frame.
        finalDialog.getWindow().setBackgroundDrawable(d);
        // The animation style is written into the live attributes before they are copied into lp
        // below, so the copy carries it along.
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        // Copying the current attributes keeps every other setting; only width and height change,
        // to the full screen width and a height fitted to the content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createCustomYesNoDialog(String title, String message, final Context context, final int position,
                                          boolean btnLeftVisible, boolean btnRightVisible) {
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same flow as createCustomDialog but with the yes/no layout and no caption overrides, so
        // in this method the button texts come only from that layout.
        View dialogView = View.inflate(context, R.layout.custom_yes_no_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.listener.onAcceptDialog(position);
                finalDialog.dismiss();
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomDialog.this.listener.onCancelDialog(position);
                finalDialog.dismiss();
            }
        });

        if(title != null && title.length() > 0){
            tviTitle.setText(title);
        }

        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    public Dialog createOpenCashDialog(String title, String message, final Context context, final int position,
                                       boolean btnLeftVisible, boolean btnRightVisible, String btnLeftText, String btnRightText) {
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cash-opening variant: the EditText takes an amount, accept reports it as a float and
        // cancel reports logout. It uses openCashListener, so the instance must come from the
        // OnDialogOpenCashListener constructor. Both caption strings must be non-null.
        View dialogView = View.inflate(context, R.layout.custom_open_cash_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        final EditText eteCashDeskOpen = (EditText) dialogView.findViewById(R.id.eteObject);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);

        if(btnLeftText.length() > 0){
            butAccept.setText(btnLeftText);
        }

        if(btnRightText.length()> 0){
            butCancel.setText(btnRightText);
        }

        // Only onTextChanged acts; the before and after hooks are empty.
        eteCashDeskOpen.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Un punto solo no es un importe valido
                    if (s.length() == 1 && s.toString().equals(".")) {
                        // Clearing the text from inside the watcher re-enters it with length 0,
                        // which the check ignores, so the re-entry stops after one step.
                        eteCashDeskOpen.setText("");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every edit also passes through FilterDecimalEditText as an input filter, in addition to
        // the watcher above.
        eteCashDeskOpen.setFilters(new InputFilter[]{new FilterDecimalEditText()});

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text nothing happens and the dialog stays open. With text, the value
                // is parsed to a float (for example "150.50" becomes 150.5f), sent to
                // onSendDialog, and then the dialog closes.
                if(eteCashDeskOpen.getText().toString().length() > 0){
                    if(!eteCashDeskOpen.getText().toString().equals("")) {
                        CustomDialog.this.openCashListener.onSendDialog(Float.parseFloat(eteCashDeskOpen.getText().toString()));
                    }

                    finalDialog.dismiss();
                }
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button does not read the amount at all; it reports logout and closes.
                CustomDialog.this.openCashListener.onLogoutDialog();
                finalDialog.dismiss();
            }
        });


        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createObjectDialog(String title, String message, final Context context, final int position,
                                     boolean btnLeftVisible, boolean btnRightVisible) {
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Free-text entry. Accept requires at least one character and sends the raw String to
        // onDialogObjectListener.onAcceptDialog. The instance needs the OnDialogObjectListener
        // constructor.
        View dialogView = View.inflate(context, R.layout.custom_object_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        final EditText eteObject = (EditText) dialogView.findViewById(R.id.eteObject);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eteObject.getText().toString().length() > 0) {
                    CustomDialog.this.onDialogObjectListener.onAcceptDialog(eteObject.getText().toString());
                    finalDialog.dismiss();
                } else {
                    // Empty input keeps the dialog open and shows a short toast instead of calling
                    // the listener.
                    Toast.makeText(context, "Debe introducir el motivo de anulación", Toast.LENGTH_SHORT).show();
                }
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes; onCancelDialog is never called from this dialog.
                finalDialog.dismiss();
            }
        });


        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createNumericObjectDialog(String title, String message, final Context context, final int position,
                                            boolean btnLeftVisible, boolean btnRightVisible) {
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Same flow as createObjectDialog, differing only in the inflated numeric layout; the text
        // is still passed on as a String, not parsed.
        View dialogView = View.inflate(context, R.layout.custom_numeric_object_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        final EditText eteObject = (EditText) dialogView.findViewById(R.id.eteObject);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eteObject.getText().toString().length() > 0) {
                    CustomDialog.this.onDialogObjectListener.onAcceptDialog(eteObject.getText().toString());
                    finalDialog.dismiss();
                } else {
                    Toast.makeText(context, "Debe introducir el motivo de anulación", Toast.LENGTH_SHORT).show();
                }
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalDialog.dismiss();
            }
        });


        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createWaiterCodeDialog(String title, String message, final Activity context, final int position,
                                     boolean btnLeftVisible, boolean btnRightVisible) {
        // Code entry on the numeric layout, taking an Activity because the keyboard helpers
        // receive one. It accepts either on a button press or as soon as the text reaches four
        // characters, and cancel reports the current text through onCancelDialog. The dialog is
        // made non-cancelable before setContentView, so back presses and outside taps do not close
        // it.
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_numeric_object_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        final EditText eteObject = (EditText) dialogView.findViewById(R.id.eteObject);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible){
            butAccept.setVisibility(View.GONE);
            // Whenever a button is hidden the keyboard helper is called, so with both buttons
            // hidden it runs twice.
            Util.hideSoftKeyboard(context);
        }

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible){
            butCancel.setVisibility(View.GONE);
            Util.hideSoftKeyboard(context);
        }

        eteObject.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Se acepta automaticamente al completar un codigo de 4 caracteres
                if(s.length() == 4){
                    Util.hideSoftKeyboard(context);
                    // This runs from afterTextChanged: typing 1, 2, 3 and 4 sends "1234" and
                    // closes the dialog without a button press, while three characters do nothing.
                    onDialogObjectListener.onAcceptDialog(eteObject.getText().toString());
                    finalDialog.dismiss();
                }
            }
        });

        // Focus goes to the field and the keyboard is requested right away, so the code can be
        // typed without first tapping the field.
        eteObject.requestFocus();
        Util.showSoftKeyboard(context);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons hide the keyboard before the listener runs.
                Util.hideSoftKeyboard(context);
                if (eteObject.getText().toString().length() > 0) {
                    CustomDialog.this.onDialogObjectListener.onAcceptDialog(eteObject.getText().toString());
                    finalDialog.dismiss();
                } else {
                    Toast.makeText(context, "Debe introducir el motivo de anulación", Toast.LENGTH_SHORT).show();
                }
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(context);
                // Unlike the text dialogs, cancel here also reports, passing whatever partial text
                // was typed, possibly "".
                CustomDialog.this.onDialogObjectListener.onCancelDialog(eteObject.getText().toString());
                finalDialog.dismiss();
            }
        });


        tviMessage.setText(message);

        //GENERAMOS DIALOGO
        finalDialog.setCancelable(false);
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }


    /**
     * Shorthand that builds the document chooser without the pre-account option.
     */
    public static Dialog createCustomOptionSale(Context context, final OnDialogCustomSale onDialogCustomSale){
        return createCustomOptionSale(context,onDialogCustomSale,false);
    }

    /**
     * Document chooser: shows one clickable view for each document type found in the session's
     * last-sales series, plus an optional pre-account view. Clicks call onOpenPaymentOption with a
     * code and do not dismiss, so the caller is responsible for closing the dialog.
     */
    public static Dialog createCustomOptionSale(Context context, final OnDialogCustomSale onDialogCustomSale, boolean hasPreAccount){
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_sale_document, null);

        View viewBoleta = dialogView.findViewById(R.id.llaBoleta);
        View viewFactura = dialogView.findViewById(R.id.llaFactura);
        View viewNtv = dialogView.findViewById(R.id.llaNtv);
        View viewHasPreAcc = dialogView.findViewById(R.id.llaResume);
        View viewSaleDocument = dialogView.findViewById(R.id.llaSaleDocument);
        View viewPayment = dialogView.findViewById(R.id.llaPayment);

        // The layout holds both the document and payment sections; this dialog shows only the
        // document section.
        viewPayment.setVisibility(View.GONE);
        viewSaleDocument.setVisibility(View.VISIBLE);
        // The stored session is read each time the dialog is built, so the visible options follow
        // the current session.
        List<SerieDocumentEntity> serieSales = new PreferenceHelper().getUserSession(context).getLastSales();

        // Solo se muestran los documentos que tienen serie en la sesion
        viewBoleta.setVisibility(View.GONE);
        viewFactura.setVisibility(View.GONE);
        viewNtv.setVisibility(View.GONE);
        // Names are compared with string resources, so they must match the localized text exactly.
        // Duplicate names just set VISIBLE again, and an empty list leaves all three views hidden.
        // continue skips the remaining comparisons once one has matched.
        for(SerieDocumentEntity s:serieSales){
            if(s.getName().equals(context.getString(R.string.create_sale_fast_boleta))){
                viewBoleta.setVisibility(View.VISIBLE);
                continue;
            }
            if(s.getName().equals(context.getString(R.string.create_sale_fast_factura))){
                viewFactura.setVisibility(View.VISIBLE);
                continue;
            }
            if(s.getName().equals(context.getString(R.string.create_sale_fast_ntv))){
                viewNtv.setVisibility(View.VISIBLE);
            }
        }

        // When the flag is false, the view keeps whatever visibility the layout declares.
        if(hasPreAccount) viewHasPreAcc.setVisibility(View.VISIBLE);

        // Codes sent: llaBoleta gives 2, llaFactura 3, llaNtv 1 and llaResume -1, each boxed into
        // an Integer for the Object parameter.
        viewBoleta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogCustomSale.onOpenPaymentOption(2);
            }
        });

        viewFactura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogCustomSale.onOpenPaymentOption(3);
            }
        });

        viewNtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogCustomSale.onOpenPaymentOption(1);
            }
        });

        viewHasPreAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogCustomSale.onOpenPaymentOption(-1);
            }
        });

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        // Unlike the confirmation dialogs, both width and height wrap the content here, and no
        // animation style is set.
        finalDialog.getWindow().setBackgroundDrawable(d);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;

    }

    /**
     * Payment-type picker with one row per TypePaymentEntity in the session, each with a checkbox
     * bound to that entity's check flag. The header shows headerText, then " / ", then the
     * header_payment string. The OK button passes the checked entities to onSuccessSale, or shows
     * a message when none is checked. It never dismisses, so the caller closes the dialog.
     */
    public static Dialog createCustomOptionPayment(Context context, final OnDialogCustomSale onDialogCustomSale,String headerText){

        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_sale_document_new, null);
        TextView tvHeader = (TextView) dialogView.findViewById(R.id.custom_header);
        View viewPayment = dialogView.findViewById(R.id.llaPayment);
        // typePaymentEntities holds the rows shown, and listTypePayment is rebuilt from it on each
        // OK press. Both are final so the click listeners can capture them.
        final List<TypePaymentEntity> typePaymentEntities = new ArrayList<>();
        final List<TypePaymentEntity> listTypePayment = new ArrayList<>();
        View viewSaleDocument = dialogView.findViewById(R.id.llaSaleDocument);
        LinearLayout llaContentTypePayment = (LinearLayout) dialogView.findViewById(R.id.llaContentTypePayment);

        viewSaleDocument.setVisibility(View.GONE);
        viewPayment.setVisibility(View.VISIBLE);
        View btnOkSale= dialogView.findViewById(R.id.btnOkSale);
        tvHeader.setText(headerText + " / " +context.getString(R.string.header_payment));

        // addAll stores the references the session returns, so toggling a checkbox calls setCheck
        // on those same objects.
        typePaymentEntities.addAll(new PreferenceHelper().getUserSession(context).getTypePayments());

        // Clearing first leaves only the rows built here inside the container.
        llaContentTypePayment.removeAllViews();
        for(final TypePaymentEntity t:typePaymentEntities){
            View vType = View.inflate(context,R.layout.row_type_payment_dialog,null);
            ImageView iviLogo = (ImageView) vType.findViewById(R.id.iviLogoPayment);
            CheckBox cboSelectType = (CheckBox) vType.findViewById(R.id.cboTypePayment);
            TextView tviName = (TextView) vType.findViewById(R.id.tviName);

            // Registered before the default check below, so setChecked(true) reaches the entity
            // through this listener. Done in the other order, the entity's flag would stay
            // untouched.
            cboSelectType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    t.setCheck(isChecked);
                }
            });
            tviName.setText(t.getName().toUpperCase());
            // A null or empty image URL hides the logo; otherwise Glide loads the image
            // asynchronously into the ImageView.
            if(t.getUrl_image() != null && !t.getUrl_image().equals("")){
                Glide.with(context).load(t.getUrl_image()).into(iviLogo);
                iviLogo.setVisibility(View.VISIBLE);
            }else{
                iviLogo.setVisibility(View.GONE);
            }

            // El tipo de pago con id 1 viene marcado por defecto
            if(t.getId() == 1){
                cboSelectType.setChecked(true);
            }
            // Each row is inflated without a parent and added in the order the session lists the
            // payment types.
            llaContentTypePayment.addView(vType);

        }

        btnOkSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before the scan stops repeated presses from adding the same entity
                // twice. Rows never toggled keep whatever check flag the entity carried when it
                // was loaded.
                listTypePayment.clear();
                for(TypePaymentEntity t:typePaymentEntities){
                    if(t.isCheck()){
                        listTypePayment.add(t);
                    }
                }
                // For example, three types with the first and third checked send a list of two;
                // with none checked nothing is sent and select_type_payment is shown.
                if(listTypePayment.size() > 0){
                    onDialogCustomSale.onSuccessSale(listTypePayment);
                }else{
                    Util.showMessage(context,context.getString(R.string.select_type_payment));
                }
            }
        });

        finalDialog.setContentView(dialogView);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;

    }

    /**
     * Additionals picker for a product. It lists additionalEntityList in an AdditionalAdapter
     * priced by idPrice and preloaded with the product's current additionals. Confirm writes the
     * selection back into the product, passes the product to repeat.additional and dismisses.
     * additionalEntityList must be an ArrayList at runtime because of the cast below, and
     * product.getAdditionals() must be non-null.
     */
    public static Dialog createFoodDetailExtras(final Context context, final OnDialogExtras repeat, List<ProductEntity> additionalEntityList, String idPrice, final ProductEntity product){
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = View.inflate(context, R.layout.custom_additionals,null);
        RecyclerView rviDailyCart = (RecyclerView) dialogView.findViewById(R.id.rviAdditional);
        TextView tviCategoryName = (TextView) dialogView.findViewById(R.id.tviCategoryName);
        final View btnSuccess = dialogView.findViewById(R.id.btnSuccess);

        rviDailyCart.setLayoutManager(new LinearLayoutManager(context));

        // The category header comes from the first item; an empty list leaves the layout's text.
        if(additionalEntityList.size() > 0){
            tviCategoryName.setText(additionalEntityList.get(0).getCategoryName());
        }

        final AdditionalAdapter additionalAdapter = new AdditionalAdapter();
        additionalAdapter.setFoods((ArrayList<ProductEntity>) additionalEntityList);
        additionalAdapter.setIdPrice(idPrice);

        // Preloading the existing additionals lets the adapter show what was already chosen.
        if(product.getAdditionals().size() > 0){
            additionalAdapter.setAdditional((ArrayList<ProductEntity>) product.getAdditionals());
        }

        rviDailyCart.setAdapter(additionalAdapter);
        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection leaves the product's previous additionals in place rather
                // than clearing them; the product is still reported and the dialog closed.
                if(additionalAdapter.getAdditional().size() > 0){
                    product.setAdditionals(additionalAdapter.getAdditional());
                }
                repeat.additional(product);
                finalDialog.dismiss();
            }
        });

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);

        return finalDialog;
    }

    /**
     * Customer picker: the ClientsEntity list is shown through ClientsSaleAdapter, and a tap
     * returns the tapped row view's tag through onAcceptDialog. No window background or size is
     * set here.
     */
    public static Dialog createNameCustomerDialog(Context context, List<ClientsEntity> customers, final OnDialogObjectListener onDialogObjectListener){
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = View.inflate(context, R.layout.custom_name_customer,null);
        RecyclerView rviCustomer = (RecyclerView) dialogView.findViewById(R.id.rviCustomer);

        rviCustomer.setLayoutManager(new LinearLayoutManager(context));

        ClientsSaleAdapter clientsSaleAdapter = new ClientsSaleAdapter(customers,context);
        rviCustomer.setAdapter(clientsSaleAdapter);
        // Con pocos clientes la lista se ajusta a su contenido
        if(customers.size() <= 6){
            // For example, 4 customers wrap their content, while 7 keep the height set in the
            // layout.
            ViewGroup.LayoutParams params = rviCustomer.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rviCustomer.setLayoutParams(params);
        }

        rviCustomer.addOnItemTouchListener(new RecyclerTouchListener(context, rviCustomer, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Dismiss happens before the callback, so the listener already sees the dialog
                // closed. The tag is whatever the adapter set on the row view.
                finalDialog.dismiss();
                onDialogObjectListener.onAcceptDialog(view.getTag());
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        finalDialog.setContentView(dialogView);

        return finalDialog;
    }

    /**
     * Notes editor for a product: a two-column grid of extrasFood options and a text field
     * preloaded with the product's commentary. Tapping an option appends it to the text. Confirm
     * stores the text as the commentary and calls extras.additional, while cancel closes without
     * changing the product. extrasFood must be an ArrayList at runtime because of the cast.
     */
    public static Dialog createFoodExtras(final Context context, final OnDialogExtras extras, List<String> extrasFood, String idPrice, final ProductEntity product){

        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_pedido_extra, null);
        RecyclerView rviDetailExtras = (RecyclerView) dialogView.findViewById(R.id.rviDetailExtras);
        View btnSuccess = dialogView.findViewById(R.id.successExtra);
        View btnCancel = dialogView.findViewById(R.id.cancelExtra);
        final EditText eteExtras = (EditText) dialogView.findViewById(R.id.eteExtras);

        // With an empty list, the grid keeps the visibility set in the layout.
        if(extrasFood.size() > 0){
            rviDetailExtras.setVisibility(View.VISIBLE);
        }

        GridLayoutManager grid = new GridLayoutManager(context,2);
        rviDetailExtras.setLayoutManager(grid);

        // Existing commentary is restored and the cursor moved to its end, so further typing
        // continues after it.
        if(product.getCommentary() != null){
            eteExtras.setText(product.getCommentary());
            eteExtras.setSelection(eteExtras.length());
        }

        final DetailExtrasAdapter detailExtrasAdapter = new DetailExtrasAdapter();
        detailExtrasAdapter.setFoods((ArrayList<String>) extrasFood);
        detailExtrasAdapter.setIdPrice(idPrice);

        // Altura segun las filas de la grilla de 2 columnas; con muchos extras se usa una altura fija
        if(extrasFood.size() > 0 && extrasFood.size() < 12){
            ViewGroup.LayoutParams params = rviDetailExtras.getLayoutParams();

            // Odd counts are rounded up to the next even number before multiplying: 5 extras give
            // 6 * 47 = 282, 4 give 4 * 47 = 188, and 11 give 12 * 47 = 564. LayoutParams.height
            // takes pixels, so these are raw pixel values.
            if(extrasFood.size()%2 != 0){
                params.height = ((extrasFood.size() + 1) * 47);
            }else{
                params.height = (extrasFood.size() * 47);
            }

            rviDetailExtras.setLayoutParams(params);
        }else{
            ViewGroup.LayoutParams params = rviDetailExtras.getLayoutParams();
            // Reached with zero extras or with twelve or more; for example, 15 extras also get
            // 558.
            params.height = 558;
            rviDetailExtras.setLayoutParams(params);
        }

        rviDetailExtras.setAdapter(detailExtrasAdapter);
        rviDetailExtras.addOnItemTouchListener(new RecyclerTouchListener(context, rviDetailExtras, new RecyclerClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Each tap appends the row tag followed by ", ": empty text plus tag A gives "A,
                // ", and a second tap on B gives "A, B, ".
                if (eteExtras.getText().toString().length() == 0) {
                    eteExtras.setText(String.valueOf(view.getTag() + ", "));
                } else {
                    eteExtras.setText(String.valueOf(eteExtras.getText().toString() + view.getTag() + ", "));
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Cancel discards any edits, leaving the product's commentary as it was.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finalDialog.dismiss();
            }
        });

        btnSuccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is stored exactly as it stands, including any trailing ", " left by the
                // last tap.
                product.setCommentary(eteExtras.getText().toString());
                extras.additional(product);
                finalDialog.dismiss();
            }
        });

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);

        return finalDialog;
    }

    /**
     * Confirmation for one food row of a command, built on the custom_dialog layout with its
     * default captions. Accept reports deleteFood with the item and both positions, and cancel
     * reports cancelDeleteFood with the positions; both then dismiss. Being static, it uses the
     * onDialogCommands argument, not the instance listeners.
     */
    public static Dialog createCustomFood(String title, String message, final Context context, final boolean btnLeftVisible,
                                          final boolean btnRightVisible, final CommandEntity.ItemProduct itemProduct,
                                          final int posFood, final int posCommand, final OnDialogCommands onDialogCommands) {
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        TextView tviMessage = (TextView) dialogView.findViewById(R.id.tviMessage);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        //SI ES NULL OCULTAMOS EL TITULO
        if (title == null) tviTitle.setVisibility(View.GONE);

        //SI ES NULL OCULTAMOS EL MENSAJE
        if (message == null) tviMessage.setVisibility(View.GONE);

        //SI NO HAY BOTON IZQUIERDO
        if (!btnLeftVisible) butAccept.setVisibility(View.GONE);

        //SI NO HAY BOTON DERECHO
        if (!btnRightVisible) butCancel.setVisibility(View.GONE);


        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCommands.deleteFood(itemProduct,posFood,posCommand);
                finalDialog.dismiss();
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogCommands.cancelDeleteFood(posFood,posCommand);
                finalDialog.dismiss();
            }
        });


        tviMessage.setText(message);

        // Not cancelable, so the back key and outside taps do not close it; closing goes through
        // the buttons and their callbacks.
        finalDialog.setCancelable(false);
        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);

        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    /**
     * Command-state filter: tapping viewStatePending sends 1, tapping viewStatePartial sends 2,
     * and cancelling sends 0.
     */
    public static Dialog createFilterCommand(Context context, final OnDialogFilter onDialogFilter){
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_filter_command, null);

        View viewStatePending = dialogView.findViewById(R.id.viewStatePending);
        View viewStatePartial = dialogView.findViewById(R.id.viewStatePartial);

        viewStatePending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss() does not trigger the OnCancelListener, so a click produces exactly one
                // filterCommand call.
                onDialogFilter.filterCommand(1);
                finalDialog.dismiss();
            }
        });

        viewStatePartial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDialogFilter.filterCommand(2);
                finalDialog.dismiss();
            }
        });

        // Fires on the back key or an outside tap, which setCancelable(true) below allows, and
        // reports 0.
        finalDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                onDialogFilter.filterCommand(0);
            }
        });

        //GENERAMOS DIALOGO

        finalDialog.setContentView(dialogView);

        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);

        finalDialog.setCancelable(true);

        return finalDialog;
    }

    //METODO PARA CONSTRUIR DIALOGO PERSONALIZADO
    public Dialog createPromotionsDialog(Context context, final ProductEntity product) {
        // Promotion picker: PromotionAdapter lists the choices for the product. Accept passes the
        // adapter's products to onDialogObjectListener when their quantity does not exceed the
        // promotion's condition value, and cancel passes null. This requires the
        // OnDialogObjectListener constructor and a product whose getPromotions() is non-null,
        // since its name and condition value are read.
        final PromotionEntity promotion = product.getPromotions();
        final Dialog finalDialog = new Dialog(context);
        finalDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = View.inflate(context, R.layout.custom_promotions_dialog, null);

        TextView tviTitle = (TextView) dialogView.findViewById(R.id.tviTitle);
        RecyclerView rviPromoions = (RecyclerView) dialogView.findViewById(R.id.rviPromotions);

        Button butAccept = (Button) dialogView.findViewById(R.id.butAccept);
        Button butCancel = (Button) dialogView.findViewById(R.id.butCancel);

        rviPromoions.setLayoutManager(new LinearLayoutManager(context));
        final PromotionAdapter promotionAdapter = new PromotionAdapter(context,product);
        rviPromoions.setAdapter(promotionAdapter);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is inclusive: with a condition value of 3, a quantity of 2 or 3 is
                // accepted, while 4 shows the toast and leaves the dialog open.
                if(promotionAdapter.getQuantity() <= promotion.getConditionValue()){
                    CustomDialog.this.onDialogObjectListener.onAcceptDialog(promotionAdapter.getProducts());
                    finalDialog.dismiss();
                }else{
                    Toast.makeText(context,"La cantidad de productos es mayor a la de la promoción",Toast.LENGTH_SHORT).show();
                }
            }
        });

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancelDialog receives null rather than the adapter's products.
                CustomDialog.this.onDialogObjectListener.onCancelDialog(null);
                finalDialog.dismiss();
            }
        });

        tviTitle.setText(promotion.getName().toUpperCase());

        //GENERAMOS DIALOGO
        finalDialog.setContentView(dialogView);
        // Non-cancelable, so the result arrives only through the two buttons.
        finalDialog.setCancelable(false);
        // SETEAMOS LA ANIMACION DE MOSTRAR Y OCULTAR PANTALLAS PARA DIALOGO PERSONALIZADO
        Drawable d = new ColorDrawable(Color.TRANSPARENT);
        finalDialog.getWindow().setBackgroundDrawable(d);
        finalDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(finalDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        finalDialog.getWindow().setAttributes(lp);

        return finalDialog;
    }

    /**
     * Read-only outcome detail showing description, amount, date and the user's full name.
     * FEATURE_NO_TITLE is not requested here, and no background or size is set.
     */
    public Dialog createOutcomeDetail(Context context, String description, float amount, String date, String userName, String userLastName) {
        final Dialog finalDialog = new Dialog(context);
        View dialogView = View.inflate(context, R.layout.custom_dialog_outcome_detail, null);

        TextView tviDescription = (TextView) dialogView.findViewById(R.id.tviOutcomeDescriptionValue);
        TextView tviAmount = (TextView) dialogView.findViewById(R.id.tviOutcomeAmountValue);
        TextView tviDate = (TextView) dialogView.findViewById(R.id.tviOutcomeDateValue);
        TextView tviUser = (TextView) dialogView.findViewById(R.id.tviOutcomeUserValue);
        Button butAccept = (Button) dialogView.findViewById(R.id.btn_aceptar);

        tviDescription.setText(" " + description);
        // Float concatenation prints Java's float form, so 12.5f shows " S/ 12.5" and 10f shows "
        // S/ 10.0". The leading space is part of every value.
        tviAmount.setText(" S/ " + amount);
        tviDate.setText(" " + date);
        tviUser.setText(" " + userName + " " + userLastName);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() only makes the window invisible without dismissing it, so the same Dialog
                // object can be shown again with show().
                finalDialog.hide();
            }
        });

        finalDialog.setContentView(dialogView);

        return finalDialog;
    }

    /**
     * Same read-only pattern as the outcome detail, without the user line.
     */
    public Dialog createIncomeDetail(Context context, String description, float amount, String date) {
        final Dialog finalDialog = new Dialog(context);
        View dialogView = View.inflate(context, R.layout.custom_dialog_income_detail, null);

        TextView tviDescription = (TextView) dialogView.findViewById(R.id.tviIncomeDescriptionValue);
        TextView tviAmount = (TextView) dialogView.findViewById(R.id.tviIncomeAmountValue);
        TextView tviDate = (TextView) dialogView.findViewById(R.id.tviIncomeDateValue);
        Button butAccept = (Button) dialogView.findViewById(R.id.btn_aceptar);

        tviDescription.setText(" " + description);
        tviAmount.setText(" S/ " + amount);
        tviDate.setText(" " + date);

        butAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same hide() behavior as the outcome detail's accept button.
                finalDialog.hide();
            }
        });

        finalDialog.setContentView(dialogView);

        return finalDialog;
    }
}
