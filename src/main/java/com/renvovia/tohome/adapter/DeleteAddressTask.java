/*
 * Deletes one saved address on a background thread and updates the address list on success.
 * doInBackground calls the delete API and counts it a success when the first JSON object's
 * "Response" equals "delete complete". It then refetches the user profile into AppCache.
 * onPostExecute runs on the main thread, removes the row from the AddressAdapter and notifies its
 * listener. DeleteClickListener supplies the adapter, address, position and row holder used
 * throughout.
 */
package com.renvovia.tohome.adapter;

import android.os.AsyncTask;
import android.view.View;

import com.renvovia.tohome.prefs.AppCache;
import com.renvovia.tohome.prefs.CacheKeys;
import com.renvovia.tohome.prefs.UserCache;
import com.renvovia.tohome.service.ShopApiClient;
import com.renvovia.tohome.util.Logger;
import com.renvovia.tohome.view.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DeleteAddressTask extends AsyncTask<Void, Void, Boolean> {

    final DeleteClickListener clickListener;
    /**
     * Created in onPreExecute and hidden in onPostExecute.
     */
    ProgressDialogHelper progressDialog;
    /**
     * Stays false for a null response, an empty array, a JSON error or any other "Response" text.
     */
    boolean deleted = false;

    DeleteAddressTask(final DeleteClickListener deleteClickListener) {
        this.clickListener = deleteClickListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        ShopApiClient client = ShopApiClient.getInstance();
        String response = client.deleteAddress(clickListener.address.addressId);

        if (response != null) {
            try {
                JSONArray responseArray = new JSONArray(response);
                int length = responseArray.length();
                if (length > 0) {
                    JSONObject firstObject = responseArray.getJSONObject(0);
                    // getString throws JSONException when the key is missing; the catch below logs
                    // it and false is returned.
                    String responseMsg = firstObject.getString("Response");
                    deleted = responseMsg.equals("delete complete");
                    if (deleted) {
                        // Reload the cached user profile after the address is gone
                        final String userId = UserCache.getInstance().getEmail();
                        response = ShopApiClient.getInstance().getUserProfile(userId);
                        if (response != null) {
                            // On a fresh profile the load flag is cleared and the response is
                            // cached; when the refetch returns null only the flag is set to true
                            // and the cached profile is left as it was.
                            AppCache.getInstance().putBoolean(CacheKeys.getLoadUserProfileKey(), false);
                            AppCache.getInstance().putString(CacheKeys.getUserProfileKey(), response);
                        } else {
                            AppCache.getInstance().putBoolean(CacheKeys.getLoadUserProfileKey(), true);
                        }
                    }
                    // Only the delete result decides the return value; a failed profile refetch
                    // does not change it.
                    return deleted;
                }
            } catch (JSONException err) {
                Logger.error(AddressAdapter.TAG, "Delete address error.");
                if (Logger.DEBUG) {
                    err.printStackTrace();
                }
            }
        }
        return deleted;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Hidden for success and failure alike.
        progressDialog.hide();
        if (result) {
            clickListener.adapter.notifyItemRemoved(clickListener.position);
            clickListener.adapter.addresses.remove(clickListener.position);
            // Rebinds from the removed position to the end so later rows get their shifted
            // positions and listeners.
            clickListener.adapter.notifyItemRangeChanged(clickListener.position, clickListener.adapter.addresses.size());
            // Restyles the divider on the holder captured at click time, using the list size after
            // removal.
            if (clickListener.position == clickListener.adapter.addresses.size() - 1) {
                clickListener.holder.divider.setVisibility(View.INVISIBLE);
            } else {
                clickListener.holder.divider.setVisibility(View.VISIBLE);
            }
            if (clickListener.adapter.listener != null) {
                // Reports the removed position and address to the adapter's ItemCallback.
                clickListener.adapter.listener.onRemove(clickListener.position, clickListener.address);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialogHelper(clickListener.adapter.context);
        progressDialog.show();
    }
}
