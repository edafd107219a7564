/*
 * Starts the app's main screen. It first shows any product list cached in preferences, then
 * fetches the list from the API. On success the reply is cached for the next launch and shown in a
 * new `ListFragment`. On a server-reported error a toast shows the message instead. Each fragment
 * goes in the same container under the back-stack name "back".
 */
package com.lorrelor.wardah;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.lorrelor.wardah.api.ApiClient;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.ResultModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private Context context;
    private List<Item> itemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // The cache is read and parsed twice. It is null when nothing was stored yet or the stored
        // JSON fails to parse.
        if (Util.getListItem(Util.getPreferences(context), "") != null) {
            itemList =  Util.getListItem(Util.getPreferences(context), "");
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The fragment is added, not replaced. When a cached list was shown, the fresh one
            // stacks on top of it as a second "back" entry.
            ft.add(R.id.listContainer, ListFragment.getInstance(itemList, ""));
            ft.addToBackStack("back");
            ft.commit();
        }
        ApiClient.getWardahApiClient().getListProduk().enqueue(new Callback<ResultModel<Item>>() {
            @Override
            public void onResponse(Call<ResultModel<Item>> call, Response<ResultModel<Item>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == null) {
                        // The reply is saved before it is shown, so the next launch can show it
                        // from the cache at once.
                        Util.saveListItem(Util.getPreferences(context), response.body().getWardah(), "");
                        itemList = response.body().getWardah();
                        try {
                            // The list is added even if the activity has saved its state by the
                            // time the reply arrives, so it shows when the user comes back.
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.add(R.id.listContainer, ListFragment.getInstance(itemList, ""));
                            ft.addToBackStack("back");
                            ft.commitAllowingStateLoss();
                        }catch (Exception err){}
                    } else {
                        // A reply that is successful at the HTTP level can still carry an error
                        // object, whose message is shown in a long toast.
                        Toast.makeText(context, response.body().getError().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            // A network failure is ignored, so whatever the cache showed stays on screen.
            @Override
            public void onFailure(Call<ResultModel<Item>> call, Throwable t) {
            }
        });

    }

}
