/*
 * Sends a sale receipt to an email address through the remote client service and reports the
 * outcome to an attached SuccessSaleFastView. The view must be attached before sendReciboByEmail
 * is called. Server results appear as toasts built from the view's context, and network failures
 * appear through the view's showMessage.
 */
package com.syravex.tumifood.presenter;

import android.widget.Toast;

import com.project.posandroid.data.rest.entity.ApiClient;
import com.syravex.tumifood.R;
import com.syravex.tumifood.view.SuccessSaleFastView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuccessSaleFastPresenter implements Presenter<SuccessSaleFastView> {

    private static final String TAG = "SuccessSaleFastPresenter";
    private SuccessSaleFastView successSaleFastView;
    private static final String MESSAGE_ERROR = "Ha ocurrido un error. Por favor, verifique su conexión.";

    /**
     * Envia el correo con de recibo
     *
     * @param tokenUser Token del vendedor
     * @param email     Correo electronico donde se enviara el recibo
     * @param saleId    Id de la venta
     */
    public void sendReciboByEmail(String tokenUser, String email, String saleId) {
        successSaleFastView.showLoading();

        // The server answers with a Boolean. true shows the sent toast, and false shows the
        // send-error toast.
        ApiClient.getPosAndroidClientsInterface(tokenUser).getSendReciboEmail(email, saleId).enqueue(new Callback<Boolean>() {
            @Override
            public void onResponse(Call<Boolean> call, Response<Boolean> response) {
                try {
                    successSaleFastView.hideLoading();
                    // A non-2xx status shows nothing beyond hiding the loading state.
                    if (response.isSuccessful()) {
                        // Unboxing a null body throws here and lands in the catch, which shows the
                        // not-sent toast.
                        if (response.body()) {
                            Toast.makeText(successSaleFastView.getContext(),successSaleFastView.getContext().getString(R.string.email_send), Toast.LENGTH_SHORT ).show();
                        } else {
                            Toast.makeText(successSaleFastView.getContext(), successSaleFastView.getContext().getString(R.string.error_send_email), Toast.LENGTH_SHORT ).show();
                        }
                    }
                } catch (Exception e) {
                    // This also uses successSaleFastView, so if the view detached before the reply, this
                    // throws again.
                    e.printStackTrace();
                    Toast.makeText(successSaleFastView.getContext(), successSaleFastView.getContext().getString(R.string.email_no_send), Toast.LENGTH_SHORT ).show();
                }
            }

            @Override
            public void onFailure(Call<Boolean> call, Throwable t) {
                // A network failure shows the generic connection message instead of a toast.
                successSaleFastView.hideLoading();
                successSaleFastView.showMessage(MESSAGE_ERROR);
            }
        });
    }


    @Override
    public void attachedView(SuccessSaleFastView view) {
        this.successSaleFastView = view;

    }


    @Override
    public void detachView() {
        // Enqueued requests are not cancelled, so a later callback would find the view null.
        this.successSaleFastView = null;
    }
}
