/*
 * Shows a dialog-sized window for creating a sales alert, in one of two modes chosen from the
 * intent. One mode shows a product card with a list of alert scopes for that product; the other is
 * a department view where the user names the alert in a text field. onCreate sizes and dims the
 * window, injects views, fetches the sales-alert facade in init and then builds the chosen mode in
 * callAfterInjectView. Tapping a scope row or the create button shows the progress overlay and
 * sends a request to the facade. While resumed, the activity is subscribed to the publisher, and
 * any response carrying its tag closes the screen with RESULT_OK.
 */
package com.ixletix;

import android.annotation.SuppressLint;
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

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.ixletix.core.ApplicationObjectsCollectionPool;
import com.ixletix.core.IOCContainer;
import com.ixletix.core.application.IApplicationFacade;
import com.ixletix.core.login.model.UserResponse;
import com.ixletix.core.model.DepartmentsNavResponse;
import com.ixletix.core.model.Product;
import com.ixletix.core.model.ProductQuery;
import com.ixletix.core.sales.ISalesAlertsFacade;
import com.ixletix.helper.ImageUtils;
import com.ixletix.widget.RoboFontTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AddToSalesAlertListActivity extends BaseActivity {

    /**
     * Passed to each facade lookup and compared in onResponse to pick out the responses meant for
     * this screen.
     */
    private final String TAG = "AddToSalesAlertListActivity";
    @InjectView(R.id.edt_create_sale_alert)
    EditText salesAlertName;
    @InjectView(R.id.msgString)
    RoboFontTextView msgString;
    @InjectView(R.id.favoriteListLayout)
    RelativeLayout favoriteListLayout;
    @InjectView(R.id.departmentLayout)
    RelativeLayout departmentLayout;

    //#########for favorite Layout######
    @InjectView(R.id.productImage)
    ImageView productImage;
    @InjectView(R.id.brandOrRetailerName)
    RoboFontTextView brandOrRetailerName;
    @InjectView(R.id.productName)
    RoboFontTextView productName;
    @InjectView(R.id.priceLabel)
    TextView priceLable;
    @InjectView(R.id.footerLable)
    TextView footerLable;
    @InjectView(R.id.progressBarLayout)
    LinearLayout progressBarLayout;
    @InjectView(R.id.favoriteListView)
    ListView salesAlertListView;

    private Product product;


    /**
     * Method responsible to set the window prop and also set the width and height
     */
    @SuppressLint("InlinedApi")
    protected void onCreate(final Bundle savedInstanceState) {

        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        params.dimAmount = 0.50f;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float width = metrics.widthPixels * 0.95f;
        float height = metrics.heightPixels * 0.7f;
        // Dims the screen behind at half strength and sizes the window to 95% by 70% of the
        // display; 720x1280 gives 684x896 pixels.
        getWindow().setLayout((int) width, (int) height);
        setContentView(R.layout.activity_add_to_sale_list);
        ButterKnife.inject(this);
        init();
        callAfterInjectView();
        // Touching outside the window's bounds finishes the activity, dismissing it like a dialog.
        setFinishOnTouchOutside(true);

    }

    private void init() {

        // Must be assigned before any click or row tap, because both call this facade.
        iSalesAlertsFacade = (ISalesAlertsFacade) IOCContainer
                .getInstance().getObject(IOCContainer.ObjectName.SALESALERT_SERVICE, TAG);

    }

    private void callAfterInjectView() {

        IApplicationFacade applicationFacade = (IApplicationFacade) IOCContainer.getInstance().getObject(
                IOCContainer.ObjectName.APPLICATION_SERVICE, TAG);
        final UserResponse userResponse = applicationFacade.getUserResponse();
        // title stays an empty string unless extras exist; with extras but no "title" key it
        // becomes null.
        String title = "";
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("title");
            product = getIntent().getParcelableExtra("product");
        }
        // Product mode needs a null title and a product. An intent without extras keeps title as
        // the empty string, so it always ends up in department mode, as does an intent that
        // carries a title.
        if (title == null && product != null) {
            favoriteListLayout.setVisibility(View.VISIBLE);
            departmentLayout.setVisibility(View.GONE);
            if (product != null) {
                if (product.getBrand() != null) {
                    brandOrRetailerName.setText(product.getBrand().getName());
                } else if (product.getRetailer() != null) {
                    brandOrRetailerName.setText(product.getRetailer().getName());
                }

                productName.setText(product.getName());
                Picasso.with(this).load(ImageUtils.getMediumImage(product.getImage(), metrics))
                        .placeholder(R.drawable.ic_placeholder_light).into(productImage);

                if (product.isProductonSale()) {
                    priceLable.setText(product.getPriceLabel());
                    priceLable.append(" " + product.getSalePriceLabel());
                    final Spannable spannable = (Spannable) priceLable.getText();
                    // Strikes through only the original price, leaving the appended sale price
                    // plain.
                    spannable.setSpan(new StrikethroughSpan(), 0, product.getPriceLabel()
                            .length(), 0);
                } else {
                    priceLable.setPaintFlags(priceLable.getPaintFlags()
                            & (~Paint.STRIKE_THRU_TEXT_FLAG));
                    priceLable.setText(product.getPriceLabel());
                }
                footerLable.setText(getString(R.string.txt_when_there_a_sale_we_email_you_at));

                // When a user is signed in, their email is shown on its own line under the footer
                // text.
                if (userResponse != null && userResponse.user != null) {
                    final String userName = userResponse.user.email;
                    footerLable.append("\n" + userName);
                }
                setListView(product);
            }
        } else {
            favoriteListLayout.setVisibility(View.GONE);
            departmentLayout.setVisibility(View.VISIBLE);

            // Department mode appends a space and the user's email to the message text, and
            // prefills the name field with the title.
            if (userResponse != null && userResponse.user != null) {
                final String userName = userResponse.user.email;
                StringBuilder strbuilder = new StringBuilder();
                strbuilder.append(" ").append(userName);
                msgString.append(strbuilder.toString());
            }
            salesAlertName.setText(title);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        IOCContainer.getInstance().publisher.registerResponseSubscribe(this);
        // The row listener is attached only while resumed and removed in onPause, together with
        // the publisher subscription, so taps and responses are handled only while the screen is
        // in front.
        salesAlertListView.setOnItemClickListener(listener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        IOCContainer.getInstance().publisher.unregisterResponseSubscribe(this);
        salesAlertListView.setOnItemClickListener(null);
    }

    @SuppressWarnings("unchecked")
    private void setListView(Product product) {

        String tmpAll = getString(R.string.txt_all);
        String tmpProduct = getString(R.string.txt_products);
        String tmpBy = getString(R.string.txt_by);

        // Row order must match the switch in listener. Row 0 is this item; rows 1 and 2 exist only
        // when the product has a brand, and are built from txt_all, txt_products, txt_by and the
        // brand name.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.txt_this_item));

        if (product.getBrand() != null) {
            list.add(tmpAll + " " + tmpProduct + " " + tmpBy + " " + product.getBrand().getName());
            list.add(tmpAll + " " + tmpBy + " " + product.getBrand().getName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, list);
        salesAlertListView.setAdapter(arrayAdapter);
    }

    @OnClick(R.id.createBtn)
    public void onClick() {
        String commentText = salesAlertName.getText().toString();
        if (commentText == null) {
            commentText = "";
        }
        changeVisibilityofProgressBar(true);
        // Creates a title alert from the typed text, using the shared ProductQuery instance and no
        // brand id.
        iSalesAlertsFacade.createSalesAlertByTitle(ProductQuery.getInstance(), commentText, null);
    }

    public final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            // The position selects the scope: 0 alerts on the product id, 1 on the quoted row text
            // with the brand id, and 2 on every department for the brand. Without a brand only row
            // 0 exists.
            switch (i) {
                case 0:
                    changeVisibilityofProgressBar(true);
                    if (product != null) {
                        iSalesAlertsFacade.createSalesAlertByProduct(String.valueOf(product.getId()));
                    }
                    break;

                case 1:
                    changeVisibilityofProgressBar(true);
                    // The row text is wrapped in double quotes, so a row reading R is sent as "R"
                    // with the quotes included.
                    String queryString = "\"" + salesAlertListView.getAdapter().getItem(i) + "\"";
                    iSalesAlertsFacade.createSalesAlertByTitle(ProductQuery.getInstance(), queryString, String.valueOf(product.getBrand().getId()));
                    break;

                case 2:
                    changeVisibilityofProgressBar(true);
                    createAlertForAll();
                    break;

            }

        }
    };
    private ISalesAlertsFacade iSalesAlertsFacade;

    @Override
    public void onResponse(Object response, String tag) {
        // Any response with this tag counts as success, whatever its type: the overlay is hidden
        // and the screen finishes with RESULT_OK.
        if (tag.equals(TAG)) {
            changeVisibilityofProgressBar(false);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void changeVisibilityofProgressBar(boolean show) {
        // The overlay is shown and hidden by changing its visibility, not by fading.
        if (show) {
            progressBarLayout.setVisibility(View.VISIBLE);
        } else {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorResponse(Exception e) {
        // The base class's error handling runs first, then the overlay is hidden.
        super.onErrorResponse(e);
        changeVisibilityofProgressBar(false);
    }

    private void createAlertForAll() {

        // Departments are read from the shared object pool under the simple name of the
        // DepartmentsNavResponse class. If none has been stored, no request is sent and the
        // overlay shown by the row tap is hidden again.
        DepartmentsNavResponse departmentsNavResponse = (DepartmentsNavResponse) ApplicationObjectsCollectionPool
                .getInstance().get(DepartmentsNavResponse.class.getSimpleName());

        if (departmentsNavResponse != null) {
            iSalesAlertsFacade.createSalesAlertByAllCategory(departmentsNavResponse.getDepartments(),
                    product.getBrand().getName(), String.valueOf(product.getBrand().getId()));
        } else {
            changeVisibilityofProgressBar(false);
        }

    }
}
