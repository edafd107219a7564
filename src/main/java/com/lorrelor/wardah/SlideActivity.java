/*
 * Home screen that shows a slide pager, a drawer list of categories, a product search box and a
 * yes/no question dialog that ends in a filtered product list. Slides, categories and products
 * each load the same way: whatever Util has stored in preferences is shown at once, then a
 * Retrofit call runs, and on success it saves the new list and replaces the view. Search and quiz
 * results open a ListItemFragment in the content frame on the back stack. While that frame has a
 * child, the slide timer and the back/next buttons leave the pager alone. slideList and
 * fragmentList feed the pager adapter together, and page holds the index last moved to.
 */
package com.lorrelor.wardah;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrelor.wardah.adapter.AdapterCategoryMenu;
import com.lorrelor.wardah.api.ApiClient;
import com.lorrelor.wardah.model.Category;
import com.lorrelor.wardah.model.Item;
import com.lorrelor.wardah.model.ResultModel;
import com.lorrelor.wardah.model.Slide;
import com.google.gson.Gson;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SlideActivity extends AppCompatActivity {

    /**
     * activity and context both hold this activity, so the anonymous listeners and Retrofit
     * callbacks below can reach it where this would mean the callback itself.
     */
    private SlideActivity activity;
    private Context context;
    /**
     * Container R.id.content that result fragments are added into. Its child count is what pauses
     * slide switching.
     */
    private FrameLayout frameLayout;
    private AutoCompleteTextView searchAutoComplete;
    public DrawerLayout mDrawerLayout;
    private RecyclerView mRecyclerView;
    private ViewPager mPager;
    /**
     * Created by pageSwitcher once the slide request succeeds, and cancelled in onDestroy. It
     * stays null if that request never succeeds.
     */
    Timer timer;
    /**
     * Index of the slide shown or last moved to. The page listener, the timer task, back and next
     * all write it.
     */
    int page = 0;
    /**
     * Set in the question dialog when cepat_memerah is answered. It decides which of two results
     * the kulit_kusam question gives. It is a field because the dialog's inner listeners must
     * change it.
     */
    private boolean merah;
    /**
     * Decides the pager's page count. It is replaced first by the cached slides and then by the
     * network answer.
     */
    private List<Slide> slideList = new ArrayList<Slide>();
    /**
     * One SlideFragment per entry of slideList, in the same order. SlidePagerAdapter hands these
     * out by position, so both lists must change together.
     */
    private List<SlideFragment> fragmentList = new ArrayList<SlideFragment>();
    private List<Category> categoryList = new ArrayList<Category>();
    /**
     * Fallback product list for cachedProducts while preferences hold no products. It is filled by
     * the product request.
     */
    private List<Item> allProduct = new ArrayList<Item>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens, even though the layout holds a text
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_slide);

        context = this;
        activity = this;
        frameLayout = (FrameLayout) findViewById(R.id.content);
        searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.searchAutoComplete);
        // Only the keyboard's search action is consumed. For any other action this returns false,
        // so the text view's default handling still runs.
        searchAutoComplete.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    searchForKey();
                    handled = true;
                }
                return handled;
            }
        });

        // AutoCompleteTextView writes the chosen suggestion into the field before calling this
        // listener, so searchForKey filters on that suggestion's text.
        searchAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchAutoComplete.getWindowToken(), 0);
                searchForKey();
            }
        });


        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mPager = (ViewPager) findViewById(R.id.pager);
        // Reads the cached slides. When nothing is cached, the page listener, the scroller swap
        // and this first transformer are not installed here, and the pager gets its adapter only
        // from the slide callback's setAdapter call.
        if (Util.getSlider(Util.getPreferences(context)) != null) {
            slideList = Util.getSlider(Util.getPreferences(context));
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Called many times during a drag, with position as the index of the leftmost
                    // visible page. Looking it up in fragmentList only works while that list has
                    // one entry per page of the adapter.
                    SlideFragment slideFragment = fragmentList.get(position);
                    slideFragment.getImage();

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps page in step with swipes, so the timer continues from the slide the
                    // user stopped on.
                    page = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


            // Swap the pager's internal scroller to control the slide speed
            try {
                // Reflection reaches the private mScroller field. If the lookup or the assignment
                // throws, the empty catch leaves the pager with its own scroller.
                Field mScroller = ViewPager.class.getDeclaredField("mScroller");
                mScroller.setAccessible(true);

                FixedSpeedScroller scroller = new FixedSpeedScroller(mPager.getContext(), null);
                mScroller.set(mPager, scroller);
            } catch (Exception e) {
            }

            // The true argument to setPageTransformer reverses the order in which pages are drawn.
            // The transformer moves the views with ids image3 and image2 inside each page, using
            // the factor pairs given here.
            ParallaxPageTransformer pt = new ParallaxPageTransformer()
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.image3, 1.0f, 1.0f))
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.image2, 2.0f, 2.0f));
            mPager.setPageTransformer(true, pt);

            // Builds the pages from the cached slides, so something shows before the network
            // answers.
            setAdapter();
        }

        // On success the slides are saved to preferences before the pager is rebuilt, so the next
        // start shows them from cache. The timer starts here only. An error object in the body
        // becomes a long toast, while a non-2xx reply or a failure changes nothing.
        ApiClient.getWardahApiClient().getSlider().enqueue(new Callback<ResultModel<Slide>>() {
            @Override
            public void onResponse(Call<ResultModel<Slide>> call, Response<ResultModel<Slide>> response) {
                if (response.isSuccessful()) {
                    // body() is read without a null check, so a successful reply is expected to
                    // carry a body.
                    if (response.body().getError() == null) {
                        Util.saveSlider(Util.getPreferences(context), response.body().getWardah());
                        slideList = response.body().getWardah();
                        setAdapter();
                        // Calls setAdapter first and then pageSwitcher with 8, for a period of 8 ×
                        // 1000 = 8000 ms.
                        pageSwitcher(8);
                    } else {
                        Toast.makeText(context, response.body().getError().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultModel<Slide>> call, Throwable t) {
            }
        });

        // The cached categories fill the drawer list at once. A successful category response then
        // swaps in a new AdapterCategoryMenu.
        if (Util.getCategories(Util.getPreferences(context)) != null) {
            mRecyclerView.setAdapter(new AdapterCategoryMenu(activity, Util.getCategories(Util.getPreferences(context))));
        }

        ApiClient.getWardahApiClient().getCategory().enqueue(new Callback<ResultModel<Category>>() {
            @Override
            public void onResponse(Call<ResultModel<Category>> call, Response<ResultModel<Category>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == null) {
                        // categoryList is kept as well as saved, though the drawer adapter gets
                        // the list directly.
                        categoryList = response.body().getWardah();
                        Util.saveCategories(Util.getPreferences(context), response.body().getWardah());
                        mRecyclerView.setAdapter(new AdapterCategoryMenu(activity, categoryList));
                    } else {
                        Toast.makeText(context, response.body().getError().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel<Category>> call, Throwable t) {
                Log.d("AppDebug", String.valueOf(t.getMessage()));
            }
        });

        // Cached products give suggestions before the product request finishes.
        if (Util.getProducts(Util.getPreferences(context)) != null) {
            searchAutoComplete.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, Util.getProducts(Util.getPreferences(context))));
        }

        ApiClient.getWardahApiClient().getAllProduct().enqueue(new Callback<ResultModel<Item>>() {
            @Override
            public void onResponse(Call<ResultModel<Item>> call, Response<ResultModel<Item>> response) {
                if (response.isSuccessful()) {
                    if (response.body().getError() == null) {
                        // The list is saved before the adapter is replaced, so cachedProducts
                        // returns the new list from now on rather than allProduct.
                        Util.saveProducts(Util.getPreferences(context), response.body().getWardah());
                        allProduct = response.body().getWardah();
                        // ArrayAdapter matches and shows suggestions by each Item's toString(),
                        // which is separate from the getName() match searchForKey uses.
                        searchAutoComplete.setAdapter(new ArrayAdapter<>(context, R.layout.simple_spinner_item, response.body().getWardah()));
                        Log.d("AppDebug", "Selesai");
                    } else {
                        Toast.makeText(context, response.body().getError().getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel<Item>> call, Throwable t) {

            }
        });

    }

    /**
     * Case-insensitive substring match of the typed text against each cached product name. It
     * reads the cache, or allProduct while nothing is cached. An empty query matches every item.
     * A null name would throw here.
     */
    private void searchForKey() {
        // Example: the query "Cream" lowercases to "cream" and matches an item named "Night
        // Cream", whose name lowercases to "night cream".
        List<Item> itemList = new ArrayList<Item>();
        for (Item item : cachedProducts()) {
            if (item.getName().toLowerCase().contains(searchAutoComplete.getText().toString().toLowerCase())) {
                itemList.add(item);
            }
        }
        // The fragment's view goes into frameLayout, which pauses slide switching until it is
        // popped by back, goHome or the pager controls' callers. The back stack entry lets the
        // back key remove it.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.content, ListItemFragment.getInstance(itemList));
        ft.addToBackStack("back");
        ft.commit();
    }

    /**
     * The cached products, or allProduct while nothing is cached. Search and the quiz results
     * filter these.
     */
    private List<Item> cachedProducts() {
        // Preferences are read again on every call, so a product save that finished after the
        // screen opened is seen by the next search or quiz result.
        List<Item> products = Util.getProducts(Util.getPreferences(context));
        return products != null ? products : allProduct;
    }

    /**
     * Called with the cached slides in onCreate and again from the slide callback. Each call
     * rebuilds fragmentList from the current slideList and gives the pager a fresh adapter.
     */
    public void setAdapter() {
        try {
            // The pages of an earlier call, for example the cache load before the network load,
            // are removed first, so the pager asks getItem for the new slides' fragments.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (SlideFragment fragment : fragmentList) {
                ft.remove(fragment);
            }
            // commitNow runs the removals before the new adapter is set. Allowing state loss lets
            // it run from a network callback that arrives after the activity saved its state.
            ft.commitNowAllowingStateLoss();
            fragmentList.clear();
            for (int i = 0; i < slideList.size(); i++) {
                // Each fragment gets its slide and its index i, so fragmentList.get(i) is the
                // fragment for slideList.get(i).
                fragmentList.add(SlideFragment.getInstance(slideList.get(i), i));
            }
            SlidePagerAdapter adapter = new SlidePagerAdapter(getSupportFragmentManager());

            mPager.setAdapter(adapter);

            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.dotIndicator);
            // The dot indicator is bound again because the pager's adapter was just replaced.
            circlePageIndicator.setViewPager(mPager);

            ParallaxPageTransformer pt = new ParallaxPageTransformer()
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.image3, 1.0f, 1.0f))
                    .addViewToParallax(new ParallaxPageTransformer.ParallaxTransformInformation(R.id.image2, 2.0f, 2.0f));
            // The limit equals the slide count, so all pages stay alive. For example, with 5
            // slides up to 5 pages on each side are kept. With 0 slides, ViewPager raises a limit
            // below 1 to its default of 1.
            mPager.setOffscreenPageLimit(slideList.size());
            mPager.setPageTransformer(true, pt);
        } catch (Exception e) {
        }
    }

    /**
     * Opens MainActivity on top of this screen. System.gc() only asks the runtime to collect, and
     * it may ignore the request.
     */
    public void katalog(View view) {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        System.gc();
    }

    public void pageSwitcher(int seconds) {
        // Delay 0 makes the first run happen at once. After that it runs every seconds * 1000 ms,
        // for example 8 → 8000 ms, on the Timer's own thread.
        timer = new Timer(); //At this line a new Thread will be created
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops any further runs. A task that is already running still finishes.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the Timer thread, so it posts its work to the UI thread, where the pager and
     * frameLayout may be touched.
     */
    class RemindTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Switching pauses while a result fragment sits in the content frame.
                    // Otherwise it moves forward from the pager's real current page and wraps from
                    // the last to the first. With 3 slides the order is 0→1→2→0. An empty list
                    // gives size − 1 = −1, so page becomes 0.
                    if (frameLayout.getChildCount() == 0) {
                        page = mPager.getCurrentItem();
                        if (page >= slideList.size() - 1) {
                            page = 0;
                        } else {
                            page++;
                        }
                        mPager.setCurrentItem(page);
                    }

                }
            });

        }
    }

    /**
     * Reads the outer slideList and fragmentList each time it is called, so it sees whatever those
     * fields hold at that moment. The count comes from slideList and the pages from fragmentList,
     * so getItem needs fragmentList to be at least as long as slideList.
     */
    public class SlidePagerAdapter extends FragmentPagerAdapter {

        public SlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return slideList.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }
    }

    public void showMenu(View view) {
        // Toggles the start drawer. closeDrawers closes any open drawer, not only the start one.
        if (!mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            mDrawerLayout.closeDrawers();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Otherwise the default handling pops a result
        // fragment from the back stack before the activity finishes.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    public void goHome(View view) {
        FragmentManager fm = getSupportFragmentManager();
        // popBackStack only queues a pop, so the count stays the same while the loop runs and one
        // pop is queued per entry. For example, 3 entries give 3 pops, which clears every result
        // list.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack();
        }
        mDrawerLayout.closeDrawers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first. The stored product log is sent as Gson JSON
        // and cleared only when the reply status is "OK". A failure or any other status keeps it
        // for the next resume.
        if (Util.getLogProduct(Util.getPreferences(context)) != null) {
            Gson gson = new Gson();
            ApiClient.getWardahApiClient().logProduct(gson.toJson(Util.getLogProduct(Util.getPreferences(context)))).enqueue(new Callback<ResultModel>() {
                @Override
                public void onResponse(Call<ResultModel> call, Response<ResultModel> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus().equals("OK")) {
                            Util.saveLogProduct(Util.getPreferences(context), null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultModel> call, Throwable t) {

                }
            });
        }
    }


    /**
     * One dialog whose question text serves as its state. Each Ya or Tidak tap compares the
     * current text with string resources to pick the next question, or to show an answer image
     * that leads to a product list. Because the text is set from the same resources, the
     * comparisons match exactly.
     */
    public void showQuestion(View v) {

        // The field is shared by every dialog this screen opens, so it is reset here and each new
        // dialog starts without the earlier answer.
        merah = false;

        final Dialog dialogQuestion = new Dialog(context);
        dialogQuestion.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogQuestion.setContentView(R.layout.dialog_question);
        dialogQuestion.setCancelable(true);
        final ImageView answerImageView = (ImageView) dialogQuestion.findViewById(R.id.answerImageView);
        final TextView question = (TextView) dialogQuestion.findViewById(R.id.questionTextView);
        final TextView findOutTextView = (TextView) dialogQuestion.findViewById(R.id.findOutTextView);
        TextView yaTextView = (TextView) dialogQuestion.findViewById(R.id.yaTextView);
        TextView tidakTextView = (TextView) dialogQuestion.findViewById(R.id.tidakTextView);

        yaTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ya path. kulit_saya_terasa_kenyal → kilat_t_zone → sering_d_luar, then
                // pori_besar → sering_jerawat, and cepat_memerah → kulit_kusam with merah set. The
                // last four branches are final questions: their text stays as it is and they show
                // a result. Example: Ya, then Tidak at kilat_t_zone, then Ya at cepat_memerah,
                // then Ya at kulit_kusam shows solusi7.
                if (question.getText().toString().equals(getString(R.string.kulit_saya_terasa_kenyal))) {
                    question.setText(R.string.kilat_t_zone);
                } else if (question.getText().toString().equals(getString(R.string.kilat_t_zone))) {
                    question.setText(R.string.sering_d_luar);
                } else if (question.getText().toString().equals(getString(R.string.cepat_memerah))) {
                    question.setText(R.string.kulit_kusam);
                    merah = true;
                } else if (question.getText().toString().equals(getString(R.string.pori_besar))) {
                    question.setText(R.string.sering_jerawat);
                } else if (question.getText().toString().equals(getString(R.string.kuram_keriput))) {
                    answerImageView.setImageResource(R.drawable.solusi2);
                    answerImageView.setVisibility(View.VISIBLE);

                    // The same listener goes on the image and the find-out text, so either one
                    // builds the filtered list at tap time from cachedProducts and closes the
                    // dialog.
                    View.OnClickListener click = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                // String equals on getCategory_id() throws if a cached item has no
                                // category id.
                                if (item.getCategory_id().equals("263")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    // Tapping a final question again re-sets the image and replaces these
                    // listeners. Tapping the other button shows the other result in the same
                    // dialog.
                    answerImageView.setOnClickListener(click);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(click);
                } else if (question.getText().toString().equals(getString(R.string.sering_jerawat))) {
                    answerImageView.setImageResource(R.drawable.solusi4);
                    answerImageView.setVisibility(View.VISIBLE);

                    View.OnClickListener click = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("259")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(click);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(click);
                } else if (question.getText().toString().equals(getString(R.string.kulit_kusam)) && merah) {
                    answerImageView.setImageResource(R.drawable.solusi7);
                    answerImageView.setVisibility(View.VISIBLE);

                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                // An item is kept when its category id equals any of the three
                                // listed ids.
                                if (item.getCategory_id().equals("335") || item.getCategory_id().equals("336") || item.getCategory_id().equals("337")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                } else if (question.getText().toString().equals(getString(R.string.kulit_kusam)) && !merah) {
                    answerImageView.setImageResource(R.drawable.solusi9);
                    answerImageView.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("273") || item.getCategory_id().equals("274") || item.getCategory_id().equals("275")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                } else if (question.getText().toString().equals(getString(R.string.sering_d_luar))) {
                    answerImageView.setImageResource(R.drawable.solusi5);
                    answerImageView.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("260")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                }
            }
        });

        tidakTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tidak path. kulit_saya_terasa_kenyal → pori_besar → kuram_keriput, and
                // kilat_t_zone → cepat_memerah → kulit_kusam with merah cleared. The remaining
                // branches show a result for the final questions.
                if (question.getText().toString().equals(getString(R.string.kulit_saya_terasa_kenyal))) {
                    question.setText(R.string.pori_besar);
                } else if (question.getText().toString().equals(getString(R.string.kilat_t_zone))) {
                    question.setText(R.string.cepat_memerah);
                } else if (question.getText().toString().equals(getString(R.string.cepat_memerah))) {
                    question.setText(R.string.kulit_kusam);
                    merah = false;
                } else if (question.getText().toString().equals(getString(R.string.pori_besar))) {
                    question.setText(R.string.kuram_keriput);
                } else if (question.getText().toString().equals(getString(R.string.kuram_keriput))) {
                    // This result only closes the dialog when tapped. findOutTextView is not
                    // touched, so it keeps whatever visibility and listener an earlier result in
                    // this dialog gave it.
                    answerImageView.setImageResource(R.drawable.solusi1);
                    answerImageView.setVisibility(View.VISIBLE);
                    answerImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogQuestion.dismiss();
                        }
                    });
                } else if (question.getText().toString().equals(getString(R.string.sering_jerawat))) {
                    answerImageView.setImageResource(R.drawable.solusi3);
                    answerImageView.setVisibility(View.VISIBLE);
                    // Filters on category id "316" in the same way as the Ya branches do, opening
                    // the list and dismissing the dialog.
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("316")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                } else if (question.getText().toString().equals(getString(R.string.kulit_kusam)) && merah) {
                    answerImageView.setImageResource(R.drawable.solusi8);
                    answerImageView.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("315")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                } else if (question.getText().toString().equals(getString(R.string.kulit_kusam)) && !merah) {
                    answerImageView.setImageResource(R.drawable.solusi10);
                    answerImageView.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                // Both this branch and the sering_d_luar branch below filter on
                                // the same id, "314".
                                if (item.getCategory_id().equals("314")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                } else if (question.getText().toString().equals(getString(R.string.sering_d_luar))) {
                    answerImageView.setImageResource(R.drawable.solusi6);
                    answerImageView.setVisibility(View.VISIBLE);
                    View.OnClickListener clickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<Item> itemList = new ArrayList<Item>();
                            for (Item item : cachedProducts()) {
                                if (item.getCategory_id().equals("314")) {
                                    itemList.add(item);
                                }
                            }
                            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                            ft.add(R.id.content, ListItemFragment.getInstance(itemList));
                            ft.addToBackStack("back");
                            ft.commit();

                            dialogQuestion.dismiss();
                        }
                    };
                    answerImageView.setOnClickListener(clickListener);
                    findOutTextView.setVisibility(View.VISIBLE);
                    findOutTextView.setOnClickListener(clickListener);
                }
            }
        });
        // The dialog is cancelable, so back or a tap outside closes it without a result. merah
        // keeps its last value until showQuestion runs again.
        dialogQuestion.show();
    }

    public void back(View view) {
        // Like the timer step, this does nothing while a result fragment fills the content frame.
        if (frameLayout.getChildCount() == 0) {
            page = mPager.getCurrentItem();
            // Moves backward and wraps from the first slide to the last. With 3 slides, 0 → 2 and
            // 2 → 1.
            if (page <= 0) {
                page = slideList.size() - 1;
            } else {
                page = page - 1;
            }
            mPager.setCurrentItem(page);
        }
    }

    /**
     * Manual counterpart of the timer step. It starts from the pager's current page, so swipes and
     * button taps stay in step.
     */
    public void next(View view) {
        if (frameLayout.getChildCount() == 0) {
            page = mPager.getCurrentItem();
            // At the last index it wraps to 0. For example, with 4 slides, page 3 → 0 and page 1 →
            // 2.
            if (page >= slideList.size() - 1) {
                page = 0;
            } else {
                page = page + 1;
            }
            mPager.setCurrentItem(page);
        }
    }
}
