/*
 * Shows a dimmed, shrunken dialog-style screen where the user creates a sale alert, either for a
 * product passed in the launching intent or under a typed name. Views are bound by ButterKnife,
 * facades come from IOCContainer, and each request goes through the sales-alert facade while a
 * progress overlay is visible. The reply arrives asynchronously in onCallResponse, which hands the
 * chosen alertType back to the caller and finishes. The publisher subscription and the list tap
 * listener exist only between onResume and onPause. A prompt asks for email, push or both delivery
 * and sends unregistered users through LoginActivity before it changes the subscriptions.
 */
package com.ixletix.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixletix.ApplicationClass;
import com.ixletix.R;
import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.model.Subscription;
import com.ixletix.core.notifications.INotificationFacade;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.core.util.SharedPreferenceHelper;
import com.ixletix.helper.ImageUtils;
import com.ixletix.widget.RoboFontTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddToSalesAlertListActivity extends BaseActivity {

    /**
     * Passed when fetching facades and compared in onCallResponse, so only replies carrying this
     * exact tag close the screen.
     */
    private final String TAG = "AddToSalesAlertListActivity";
    private ISalesAlertsFacade iSalesAlertsFacade;

    @BindView(R.id.edt_create_sale_alert)
    EditText salesAlertName;
    @BindView(R.id.progressBarLayout)
    LinearLayout progressBarLayout;

    @BindView(R.id.favoriteListView)
    ListView salesAlertListView;

    @BindView(R.id.favoriteListLayout)
    RelativeLayout favoriteListLayout;

    @BindView(R.id.departmentLayout)
    RelativeLayout departmentLayout;

    @BindView(R.id.productImage)
    ImageView productImage;

    @BindView(R.id.brandOrRetailerName)
    RoboFontTextView brandOrRetailerName;

    @BindView(R.id.productName)
    RoboFontTextView productName;

    @BindView(R.id.priceLabel)
    TextView priceLable;

    @BindView(R.id.footerLable)
    TextView footerLable;

    @BindView(R.id.msgString)
    RoboFontTextView msgString;

    /**
     * Read from the intent extras and may be null; the list and product card are only built when
     * it is non-null and no title was given.
     */
    private Product product;
    /**
     * Remembers whether push was chosen across the round trip through LoginActivity.
     */
    private boolean includePush = false;
    /**
     * Holds byProduct, byTitle or byAllCategory after a list tap and is returned as the result
     * extra.
     */
    private String alertType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        // Dims whatever lies behind this window by half (dimAmount 0.5), while the window itself
        // stays fully opaque.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);

        // 95% of the screen width and 70% of its height
        DisplayMetrics display = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(display);
        // Example: a 1080 by 1920 display gives a 1026 by 1344 pixel window, and the int casts
        // drop any fraction.
        float width = 0.95f * display.widthPixels;
        float height = 0.7f * display.heightPixels;
        getWindow().setLayout((int) width, (int) height);
        setContentView(R.layout.activity_add_to_sale_list);
        // Binding has to follow setContentView so the annotated fields resolve against the
        // inflated layout; init and callAfterInjectView then rely on them.
        ButterKnife.bind(this);

        init();
        callAfterInjectView();
        // Defaults to false when unset, and only setNotifications writes true, so the delivery
        // prompt reappears on every launch until a choice is applied.
        boolean isAlertRemided = SharedPreferenceHelper.get("Anonymous_Preference", "isSalesAlertDialogPublished", false);

        if (isAlertRemided == false) {
            showAlert();
        }

        // A touch outside the shrunken window finishes the activity.
        setFinishOnTouchOutside(true);
    }

    /**
     * Fetches the facade that every create call uses; it must run before any tap or button click
     * can reach it.
     */
    private void init() {
        iSalesAlertsFacade = (ISalesAlertsFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);
    }

    /**
     * Picks one of two layouts from the intent extras. The department layout shows the user's
     * email in the message and prefills the alert name with the title. The product layout fills
     * the product card, the footer and the choice list.
     */
    private void callAfterInjectView() {
        IApplicationFacade iApplicationFacade = (IApplicationFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        UserResponse mUserResponse = iApplicationFacade.getUserResponse();
        DisplayMetrics displayMetricses = getResources().getDisplayMetrics();
        String title = "";
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
            product = getIntent().getParcelableExtra("product");
        }
        // A non-null title wins even when a product was also passed, and the early return means
        // setListView only ever sees a non-null product.
        if (title != null || product == null) {
            favoriteListLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.VISIBLE);
            if (mUserResponse != null && mUserResponse.user != null) {
                String email = mUserResponse.user.getEmail();
                if (email != null)
                    msgString.append(" " + email);
            }
            salesAlertName.setText(title);
            return;
        }
        favoriteListLayout.setVisibility(View.VISIBLE);
        departmentLayout.setVisibility(View.GONE);
        if (product != null) {
            // The brand name is preferred; the retailer name is used only without a brand, and
            // with neither the label keeps its layout text.
            if (product.getBrand() != null) {
                brandOrRetailerName.setText(product.getBrand().getName());
            } else if (product.getRetailer() != null) {
                brandOrRetailerName.setText(product.getRetailer().getName());
            }
            productName.setText(product.getName());

            Picasso.with(this).load(ImageUtils.getMediumImage(product.getImage(), displayMetricses)).placeholder(R.drawable.ic_placeholder_light).into(productImage);

            // Shows the original price and then the sale price, and strikes through the original
            // plus the joining space; for example "$50" and "$30" give "$50 $30" with characters 0
            // to 3 struck.
            if (product.isProductonSale()) {
                priceLable.setText(product.getPriceLabel());
                priceLable.append(" " + product.getSalePriceLabel());
                // The cast relies on append having switched the TextView to an editable buffer,
                // which is Spannable.
                Spannable spanRef = (Spannable) priceLable.getText();
                spanRef.setSpan(new StrikethroughSpan(), 0,
                        product.getPriceLabel().length() + 1, 0);
            } else {
                // Clears any paint-level strikethrough so a regular price is drawn plain.
                priceLable.setPaintFlags(priceLable.getPaintFlags()
                        & ~Paint.STRIKE_THRU_TEXT_FLAG);
                priceLable.setText(product.getPriceLabel());
            }
        }

        // The user's email goes on its own line under the footer text when the user and the email
        // are both known.
        footerLable.setText(getString(R.string.txt_when_there_a_sale_we_email_you_at));
        if (mUserResponse != null && mUserResponse.user != null) {
            String email = mUserResponse.user.getEmail();
            if (email != null)
                footerLable.append("\n" + email);
        }
        setListView(product);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribes this screen to the container's publisher only while it is in the foreground;
        // the subscription is paired with the unregister in onPause.
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // The tap listener is attached only while resumed, so list taps cannot send requests while
        // the screen is paused.
        salesAlertListView.setOnItemClickListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
        salesAlertListView.setOnItemClickListener(null);
    }

    /**
     * Builds the list whose row positions match the listener's switch. Row 0 is always this item,
     * and rows 1 and 2 exist only when the product has a brand, so without a brand the list has a
     * single row.
     */
    private void setListView(Product product) {
        String strall = getString(R.string.txt_all);
        String strProducts = getString(R.string.txt_products);
        String strBy = getString(R.string.txt_by);


        ArrayAdapter<String> arrayAdapter = null;

        ArrayList<String> arrayList = new ArrayList<>();

        arrayList.add(getString(R.string.txt_this_item));
        if (product.getBrand() != null) {
            // Example: brand "Acme" gives rows built as txt_all, txt_products, txt_by, "Acme" and
            // as txt_all, txt_by, "Acme", each joined by single spaces.
            arrayList.add(strall + " " + strProducts + " " + strBy + " " + product.getBrand().getName());
            arrayList.add(strall + " " + strBy + " " + product.getBrand().getName());
        }
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, android.R.id.text1, arrayList);
        salesAlertListView.setAdapter(arrayAdapter);
    }

    @Override
    public void changeVisibilityofProgressBar(boolean visibility) {
        if (visibility == true) {
            progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only hides the progress bar when no department list is cached in the pool.
     */
    private void createAlertForAll() {

        // Looks up the departments in the shared object pool under the class's simple name;
        // nothing is fetched here.
        DepartmentsNavResponse departmentsNavResponse = (DepartmentsNavResponse) ApplicationObjectsCollectionPool
                .getInstance().get(DepartmentsNavResponse.class.getSimpleName());
        if (departmentsNavResponse == null) {
            changeVisibilityofProgressBar(false);
            return;
        }
        // Sends the brand id as a string; this path is only reachable from row 2, which exists
        // only when the product has a brand.
        iSalesAlertsFacade.createSalesAlertByAllCategory(
                departmentsNavResponse.getDepartments(),
                product.getBrand().getName(),
                String.valueOf(product.getBrand().getId()));
    }

    /**
     * Ignores replies with any other tag. For a matching reply it hides the overlay, returns
     * alertType as the "alertType" extra with RESULT_OK, and closes the screen. After the create
     * button alone, alertType is still null unless a row was tapped earlier.
     */
    @Override
    public void onCallResponse(Object response, String tag) {
        if (!tag.equals(TAG))
            return;

        changeVisibilityofProgressBar(false);
        Intent intent = new Intent();
        intent.putExtra("alertType", alertType);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The requested code travels only as the "tag" extra; the result always comes back under
     * request code 3001, which onActivityResult checks for.
     */
    private void callLoginActivity(int requestCode) {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("tag", requestCode);
        startActivityForResult(intent, 3001);
    }

    /**
     * Maps the tapped row to a kind of alert: it logs an analytics event, shows the overlay, sends
     * the request and records alertType for onCallResponse.
     */
    public final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            Tracker mTracker = ((ApplicationClass) getApplicationContext())
                    .getTracker();

            switch (position) {
                case 0:
                    // With no product, row 0 does nothing and the overlay stays hidden.
                    if (product != null) {

                        mTracker.send(new HitBuilders.EventBuilder()
                                .setCategory("Sale Alert")
                                .setAction("Product Created")
                                .setLabel("Sale Alert - Product")
                                .build());
                        changeVisibilityofProgressBar(true);
                        iSalesAlertsFacade.createSalesAlertByProduct(String.valueOf(product.getId()));
                        alertType = "byProduct";
                    }

                    break;
                case 1:

                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Sale Alert")
                            .setAction("Query Created")
                            .setLabel("Sale Alert - Brand Category")
                            .build());
                    changeVisibilityofProgressBar(true);
                    // The row's own text, wrapped in double quotes, becomes the alert title,
                    // scoped to the brand id.
                    iSalesAlertsFacade.createSalesAlertByTitle(ProductQuery.getInstance(),
                            "\"" + salesAlertListView.getAdapter().getItem(position) + "\""
                            , String.valueOf(product.getBrand().getId()));
                    alertType = "byTitle";
                    break;
                case 2:

                    Tracker tracker = ((ApplicationClass) getApplicationContext())
                            .getTracker();
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Sale Alert")
                            .setAction("Query Created")
                            .setLabel("Sale Alert - Brand All")
                            .build());
                    // The overlay is shown before createAlertForAll, which hides it again when no
                    // departments are cached.
                    alertType = "byAllCategory";
                    changeVisibilityofProgressBar(true);
                    createAlertForAll();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Creates an alert titled with whatever is in the name field, including an empty string, with
     * no brand scope; alertType is not touched here.
     */
    @OnClick(R.id.createBtn)
    public void onClick() {
        String titleStr = salesAlertName.getText().toString();
        Tracker mTracker = ((ApplicationClass) getApplicationContext()).getTracker();
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Sale Alert")
                .setAction("Query Created")
                .setLabel("Sale Alert - Search")
                .build());

        changeVisibilityofProgressBar(true);

        iSalesAlertsFacade.createSalesAlertByTitle(ProductQuery.getInstance(), titleStr, null);
    }

    @Override
    public void onErrorResponse(Throwable throwable, String tag) {
        super.onErrorResponse(throwable, tag);
        // The base class handles the error first, and then the overlay is hidden.
        changeVisibilityofProgressBar(false);
    }

    /**
     * Builds the one-time delivery prompt. The negative button chooses email, the neutral button
     * push only, and the positive button both. Email and both need a registered, non-anonymous
     * user; otherwise the choice waits in includePush while login runs. Push only never asks for
     * login.
     */
    public void showAlert() {

        String alertTitle = getString(R.string.sale_alert_soft_prompt_title);
        String emailText = getString(R.string.sale_alert_soft_prompt_email);
        String mobileText = getString(R.string.sale_alert_soft_prompt_mobile);
        String bothText = getString(R.string.sale_alert_soft_prompt_both);
        String emailMessage = getString(R.string.sale_alert_soft_prompt_msg);
        IApplicationFacade iApplicationFacade = (IApplicationFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        UserResponse mUserResponse = iApplicationFacade.getUserResponse();
        // Computed once when the prompt is built; it is final so the button listeners can read it.
        final boolean isRegisteredUser = (mUserResponse != null && mUserResponse.user != null
                && !mUserResponse.user.isAnonymous());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(emailMessage)
                .setTitle(alertTitle)
                .setNegativeButton(emailText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ((ApplicationClass) getApplicationContext())
                                        .getTracker()
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory("Sale Alert")
                                                .setAction("Soft Prompt")
                                                .setLabel("SA Soft Prompt - Email")
                                                .build());
                                includePush = false;
                                if (!isRegisteredUser) {
                                    // The value 27 only becomes the login intent's "tag" extra,
                                    // and the result returns under 3001.
                                    callLoginActivity(27);
                                } else {
                                    setNotifications(true, false);
                                }
                            }

                        })
                .setNeutralButton(mobileText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                                ((ApplicationClass) getApplicationContext())
                                        .getTracker()
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory("Sale Alert")
                                                .setAction("Soft Prompt")
                                                .setLabel("SA Soft Prompt - Mobile")
                                                .build());
                                // Push only: deletes the email subscription and adds push, without
                                // any login.
                                setNotifications(false, true);
                            }
                        })
                .setPositiveButton(bothText,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                ((ApplicationClass) getApplicationContext())
                                        .getTracker()
                                        .send(new HitBuilders.EventBuilder()
                                                .setCategory("Sale Alert")
                                                .setAction("Soft Prompt")
                                                .setLabel("SA Soft Prompt - Both")
                                                .build());
                                includePush = true;
                                if (!isRegisteredUser) {
                                    callLoginActivity(27);
                                } else {
                                    setNotifications(true, true);
                                }
                            }

                        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login applies the saved choice, with email always on and push
        // following includePush. A cancelled login leaves the flag unset, so the prompt shows
        // again on the next launch.
        if (3001 == requestCode && resultCode == RESULT_OK) {
            setNotifications(true, includePush);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the choice as two changes on a single Subscription object: the daily
     * ProductSaleAlert over Email is added or deleted according to eMail, then the same object is
     * switched to Push and added or deleted according to mobile. For example, (true, false) adds
     * email and deletes push.
     */
    private void setNotifications(boolean eMail, boolean mobile) {

        INotificationFacade iNotificationFacade = (INotificationFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.NOTIFICATION_SERVICE, TAG + "Notifications");

        Subscription subscription = new Subscription();
        subscription.setFrequency("Daily");
        subscription.setType("ProductSaleAlert");
        subscription.setDeliveryMethod("Email");

        if (eMail) {
            iNotificationFacade.addUserSubscription(subscription);
        } else {
            iNotificationFacade.deleteUserSubscription(subscription);
        }

        subscription.setDeliveryMethod("Push");
        if (mobile) {
            iNotificationFacade.addUserSubscription(subscription);
        } else {
            iNotificationFacade.deleteUserSubscription(subscription);
        }
        // Marks the prompt as answered, which stops onCreate from showing it again.
        SharedPreferenceHelper.put("Anonymous_Preference", "isSalesAlertDialogPublished", true);
    }
}
