/*
 * Shows today's nutrient indicators for the stored user as circular gauges, once in a horizontally
 * scrolling strip and once in a full-screen popup whose layout is inflated at the same time.
 * onCreateView runs updateView (profile, picture, IsShowTen), then init (inline views and
 * listeners), then initPoPup. initPoPup binds the popup views and only then calls
 * setVisibilityKpis and getKPIdataForTheDay, since both write into both view sets.
 * getKPIdataForTheDay sums today's diary rows, gets each daily limit from
 * FundacionRenalApplication, stores it in shared Constants fields and divides totals by it.
 * GetColorKPI colors each gauge and depends on objUser, which that method loads.
 */
package ralvefen.kidneyfoundation.views.home.tabviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorvanex.mvc.models.fundacion.IndicatorDay;
import com.google.android.material.button.MaterialButton;
import com.liulishuo.magicprogresswidget.MagicProgressCircle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.Constants;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.GetAge;
import ralvefen.kidneyfoundation.utils.GetColor;
import ralvefen.kidneyfoundation.utils.Preferences;
import ralvefen.kidneyfoundation.utils.RoundedImageView;
import ralvefen.kidneyfoundation.utils.Utils;

/**
 * Serves as the click listener for the two popup close controls and as the scroll listener for the
 * indicator strip, so both callbacks below belong to the fragment itself rather than to anonymous
 * classes.
 */
public class InicioFragment extends Fragment implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {

    /**
     * Bundle keys written by newInstance and read back in onCreate into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Holds a User store handle after onCreate and onCreateView, then the looked-up profile after
     * updateView or setVisibilityKpis. That lookup can return null. getKPIdataForTheDay reads sex,
     * weight, height, clinical situation and water allowance from it without a null check, so it
     * needs a stored profile.
     */
    User oUser;

    TextView buttonBuscador;
    private MaterialButton btnConsult, btnMyControl;

    ImageView imageView_edit_profile, imageView_edit_datos_clinicos;
    /**
     * Host callback used only by onButtonPressed; while it is null, presses are ignored.
     */
    private OnFragmentInteractionListener mListener;

    //Top circular progressbars
    MagicProgressCircle progressCircleFosforo;
    MagicProgressCircle progressCirclePotasio;
    MagicProgressCircle progressCircleSodio;
    MagicProgressCircle progressCircleAgua;
    MagicProgressCircle progressCirclePPro;

    //Bottom circular progressbar
    MagicProgressCircle progressCircleCG;
    MagicProgressCircle progressCircleIG;
    MagicProgressCircle progressCircleHydratos;
    MagicProgressCircle progressCircleProteina;
    MagicProgressCircle progressCircleKcal;


    //Info values
    TextView textViewCurrentDate;
    /**
     * Each inline text or gauge field has a popUp twin bound to the same view id inside
     * popup_kpi_home, and getKPIdataForTheDay writes the same value into both.
     */
    TextView textViewFosforoValue;
    TextView textViewPotasioValue;
    TextView textViewSodioValue;
    TextView textViewPProValue;
    TextView textViewAguaValue;
    TextView textViewCGValue;
    TextView textViewIGValue;
    TextView textViewHydratosValue;
    TextView textViewProteinaValue;
    TextView textViewKCalValue;
    TextView textView_aguaMaxText;

    /**
     * Receive the daily limits from the Constants fields, formatted with one decimal.
     */
    TextView textViewFosforoMax;
    TextView textViewPotasioMax;
    TextView textViewSodioMax;
    TextView textViewPProMax;
    TextView textViewAguaMax;
    TextView textViewCGMax;
    TextView textViewIGMax;
    TextView textViewHydratosMax;
    TextView textViewProteinaMax;
    TextView textViewKCalMax;
    TextView textView_aguaMax;

    //Right bottom buttom
    private RelativeLayout rl_ampliar;
    /**
     * Arrow images that scroll the strip by one gauge width; onScrollChanged hides them at either
     * end.
     */
    private ImageView next;
    private ImageView previous;
    /**
     * Containers for the three indicators shown only to diabetic users; the _popup ones are the
     * "_small" frames of the popup layout. setVisibilityKpis toggles all six together.
     */
    private FrameLayout frame_kpi_ig;
    private FrameLayout frame_kpi_hidratos;
    private FrameLayout frame_kpi_cg;
    private FrameLayout frame_kpi_ig_popup;
    private FrameLayout frame_kpi_hidratos_popup;
    private FrameLayout frame_kpi_cg_popup;


    //Scroll view for all portraits
    private HorizontalScrollView hs;

    /**
     * Second profile copy loaded in getKPIdataForTheDay, used for the age in every limit call and
     * passed to GetColor, so GetColorKPI needs that method to have run first.
     */
    private User objUser;
    /**
     * Built anew on each tap of rl_ampliar and null until the first tap, which is why onClick
     * checks it before dismissing.
     */
    private PopupWindow popupWindow;
    /**
     * Inflated once in onCreateView and reused as the content of every PopupWindow, so values
     * written into it persist between openings.
     */
    private View popUpView;

    //Top circular progressbars
    MagicProgressCircle popUpprogressCircleFosforo;
    /**
     * Popup gauges, bound by initPoPup with the same ids as the inline gauges.
     */
    MagicProgressCircle popUpprogressCirclePotasio;
    MagicProgressCircle popUpprogressCircleSodio;
    MagicProgressCircle popUpprogressCircleAgua;
    MagicProgressCircle popUpprogressCirclePPro;

    //Bottom circular progressbar
    MagicProgressCircle popUpprogressCircleCG;
    MagicProgressCircle popUpprogressCircleIG;
    MagicProgressCircle popUpprogressCircleHydratos;
    MagicProgressCircle popUpprogressCircleProteina;
    MagicProgressCircle popUpprogressCircleKcal;

    //Info values
    TextView popUptextViewCurrentDate;
    /**
     * Popup value texts; popUptextViewCurrentDate gets the same display date as the inline one.
     */
    TextView popUptextViewFosforoValue;
    TextView popUptextViewPotasioValue;
    TextView popUptextViewSodioValue;
    TextView popUptextViewPProValue;
    TextView popUptextViewAguaValue;
    TextView popUptextViewCGValue;
    TextView popUptextViewIGValue;
    TextView popUptextViewHydratosValue;
    TextView popUptextViewProteinaValue;
    TextView popUptextViewKCalValue;
    TextView popUptextView_aguaMaxText;


    TextView popUptextViewFosforoMax;
    TextView popUptextViewPotasioMax;
    TextView popUptextViewSodioMax;
    TextView popUptextViewPProMax;
    TextView popUptextViewAguaMax;
    TextView popUptextViewCGMax;
    TextView popUptextViewIGMax;
    TextView popUptextViewHydratosMax;
    TextView popUptextViewProteinaMax;
    TextView popUptextViewKCalMax;
    TextView popUptextView_aguaMax;

    /**
     * Set by updateView: true unless the diabetic field is exactly "No", and left false when no
     * profile is found. getKPIdataForTheDay colors the CG gauge only when it is true.
     */
    public Boolean IsShowTen = false;

    public InicioFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings as fragment arguments, which the framework keeps when it recreates
     * the fragment; onCreate copies them back into fields.
     */
    public static InicioFragment newInstance(String param1, String param2) {
        InicioFragment fragment = new InicioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments may be absent when the plain constructor was used, so the fields then stay
        // null.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // A store handle only; updateView replaces it with the looked-up profile before anything
        // reads profile fields.
        oUser = new User(getActivity());
        // Asks the activity to rebuild its options menu so onCreateOptionsMenu can install this
        // screen's menu.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reaches into the host activity's layout, so the host must contain toolbar_actionbar; the
        // title is blanked because the menu shows a logo instead.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("");
        setHasOptionsMenu(true);

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inicio, container, false);
        // Inflated without attaching, so initPoPup can bind and fill its views before any
        // PopupWindow shows it.
        popUpView = inflater.inflate(R.layout.popup_kpi_home, container, false);
        oUser = new User(getActivity());

        // updateView must come first because it loads oUser, and init must bind the inline views
        // before initPoPup triggers getKPIdataForTheDay, which writes into both view sets.
        updateView(view);
        init(view);
        initPoPup(popUpView);
        return view;
    }

    /**
     * Refreshes the profile, copies its diabetic flag into the application object, then shows or
     * hides the three diabetic-only frames in both layouts. The comparison here is with the
     * localized Yes string, whereas updateView compares with the literal "No".
     */
    public void setVisibilityKpis() {

        FundacionRenalApplication application = ((FundacionRenalApplication) getActivity().getApplicationContext());
        // The store is opened and closed through its own object, since the lookup may return null.
        User userStore = new User(getActivity());
        userStore.open();
        oUser = userStore.getUserInfoById(Preferences.getUserId(getActivity()));
        userStore.close();

        // When no profile is found the application keeps whatever diabetic flag it held before,
        // and the frames follow that value.
        if (oUser != null) {
            if (oUser.getDiabitic().equals(getString(R.string.Yes))) {
                application.setDiabetic(true);
            } else {
                application.setDiabetic(false);
            }
        }

        boolean isDiabetic = application.isDiabetic();

        // GONE rather than INVISIBLE, so hidden indicators give up their space in the strip and
        // the popup grid.
        frame_kpi_ig.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
        frame_kpi_hidratos.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
        frame_kpi_cg.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
        frame_kpi_ig_popup.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
        frame_kpi_hidratos_popup.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
        frame_kpi_cg_popup.setVisibility(isDiabetic ? View.VISIBLE : View.GONE);
    }

    /* Get screen width */
    public static int getScreenWidth(Context ctx) {
        // Width of the default display in pixels; initPoPup sizes the popup cells from it.
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = new DisplayMetrics();

        wm.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Binds the inline views and wires the navigation buttons, the popup opener and the strip's
     * scroll arrows.
     */
    private void init(View view) {
        getScreenWidth(getActivity());

        btnConsult = (MaterialButton) view.findViewById(R.id.button_food_consult);
        btnMyControl = (MaterialButton) view.findViewById(R.id.button_diary_contorl);

        textViewCurrentDate = (TextView) view.findViewById(R.id.textView_date);
        previous = (ImageView) view.findViewById(R.id.previous);
        next = (ImageView) view.findViewById(R.id.next);

        //Top circular progressbars
        progressCircleFosforo = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_fosforo);
        progressCirclePotasio = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_potasio);
        progressCircleSodio = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_sodio);
        progressCircleAgua = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_agua);
        progressCirclePPro = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_ratioPPro);


        //Bottom circular progressbar
        progressCircleCG = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_cg);
        // updateView also hides this same frame by id for non-diabetic users before this field is
        // bound; setVisibilityKpis later sets it again from the application flag.
        frame_kpi_cg = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_cg);
        progressCircleIG = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_ig);
        frame_kpi_ig = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_ig);
        progressCircleHydratos = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_hydratos);
        frame_kpi_hidratos = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_hidratos);
        progressCircleProteina = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_proteina);
        progressCircleKcal = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_kCal);


        //Info values
        textViewFosforoValue = (TextView) view.findViewById(R.id.textView_fosforoValue);
        textViewPotasioValue = (TextView) view.findViewById(R.id.textView_potasioValue);
        textViewSodioValue = (TextView) view.findViewById(R.id.textView_sodioValue);
        textViewAguaValue = (TextView) view.findViewById(R.id.textView_aguaValue);
        textViewPProValue = (TextView) view.findViewById(R.id.textView_ratioPProValue);
        textViewCGValue = (TextView) view.findViewById(R.id.textView_cgValue);
        textViewIGValue = (TextView) view.findViewById(R.id.textView_igValue);
        textViewHydratosValue = (TextView) view.findViewById(R.id.textView_hydratosValue);
        textViewProteinaValue = (TextView) view.findViewById(R.id.textView_proteinaValue);
        textViewKCalValue = (TextView) view.findViewById(R.id.textView_kcalValue);
        textView_aguaMaxText = (TextView) view.findViewById(R.id.textView_kcalValue);

        //Right bottom buttom
        rl_ampliar = (RelativeLayout) view.findViewById(R.id.button_amply);

        //Init max texts
        textViewFosforoMax = (TextView) view.findViewById(R.id.textView_fosforoMax);
        textViewPotasioMax = (TextView) view.findViewById(R.id.textView_potasioMax);
        textViewSodioMax = (TextView) view.findViewById(R.id.textView_sodioMax);
        textViewAguaMax = (TextView) view.findViewById(R.id.textView_aguaMax);
        textViewPProMax = (TextView) view.findViewById(R.id.textView_ratioPProMax);
        textViewCGMax = (TextView) view.findViewById(R.id.textView_cgMax);
        textViewIGMax = (TextView) view.findViewById(R.id.textView_igMax);
        textViewHydratosMax = (TextView) view.findViewById(R.id.textView_hydratosMax);
        textViewProteinaMax = (TextView) view.findViewById(R.id.textView_proteinaMax);
        textViewKCalMax = (TextView) view.findViewById(R.id.textView_kcalMax);
        // Bound to the same id as textViewAguaMax, so both fields point at one view; the water
        // limit is written through this one.
        textView_aguaMax = (TextView) view.findViewById(R.id.textView_aguaMax);

        // Both buttons replace this fragment inside R.id.container through goFragment.
        btnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFoodConsultFragment fragment = new MyFoodConsultFragment();
                goFragment(fragment);
            }
        });


        btnMyControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyDiaryControlFragment fragment = new MyDiaryControlFragment();
                goFragment(fragment);

            }
        });


        // Opens the enlarged view: a new full-screen PopupWindow around the shared popUpView,
        // focusable because of the fourth argument.
        rl_ampliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow = new PopupWindow(popUpView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);

                // Any touch that reaches the popup content closes it, and returning true consumes
                // the event. The listener reads the popupWindow field, so it always closes the
                // newest window even though popUpView is reused.
                popUpView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        popupWindow.dismiss();
                        return true;
                    }
                });

                // view here is init's root parameter, used only as an anchor for its window;
                // CENTER with zero offsets centers the full-screen popup.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

                //to dim background
                View container = popupWindow.getContentView().getRootView();
                // Runs after showAtLocation because only then does the content's root view belong
                // to a window and carry WindowManager.LayoutParams, which the cast below needs.
                if (container != null) {
                    WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
                    p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    // 0.7 darkens what lies behind the popup to 70 percent; updateViewLayout
                    // applies the changed parameters to the already shown window.
                    p.dimAmount = 0.7f;
                    if(wm != null) {
                        wm.updateViewLayout(container, p);
                    }
                }

            }
        });

        hs = (HorizontalScrollView) view.findViewById(R.id.scrollview_kpis);
        // The observer reports scrolls anywhere in this view tree, and onScrollChanged then
        // recomputes the arrows from hs alone.
        hs.getViewTreeObserver().addOnScrollChangedListener(this);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves right by one gauge width; the dimension is in pixels and truncated to int.
                // Example: width 100 and scrollX 250 give a target of 350, and smoothScrollTo
                // keeps the target within the scrollable range.
                hs.smoothScrollTo((int) (hs.getScrollX() + getResources().getDimension(R.dimen.circularprogressbar_width)), hs.getScrollY());
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same step to the left: scrollX 250 gives 150, and a result below zero stops at
                // the start.
                hs.smoothScrollTo((int) (hs.getScrollX() - getResources().getDimension(R.dimen.circularprogressbar_width)), hs.getScrollY());
            }
        });


    }

    /**
     * Recomputes arrow visibility from the scroll position of hs each time the tree reports a
     * scroll.
     */
    @Override
    public void onScrollChanged() {
        // A HorizontalScrollView holds a single child, so this is the content row whose right edge
        // marks the end.
        View view = hs.getChildAt(hs.getChildCount() - 1);
        int scrollx = hs.getScrollX();
        // Distance still hidden past the right edge. Example: content right 1000, width 400,
        // scrollX 600 gives 0, so next is hidden; scrollX 500 gives 100, so it stays visible.
        int diff = (view.getRight() - (hs.getWidth() + hs.getScrollX()));

        if (scrollx == 0)
            hidePrevious();
        else
            showPrevious();


        if (diff <= 0)
            hideNext();
        else
            showNext();
    }

    /**
     * Swaps the given fragment into R.id.container without adding to the back stack, so Back does
     * not return to this screen.
     */
    private void goFragment(Fragment fragmentselected) {
        if (fragmentselected != null) {
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, fragmentselected)
                    .commit();
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * INVISIBLE keeps the arrows' space, so showing or hiding them does not shift the strip.
     */
    private void hideNext() {
        next.setVisibility(View.INVISIBLE);
    }

    private void hidePrevious() {
        previous.setVisibility(View.INVISIBLE);
    }

    private void showNext() {
        next.setVisibility(View.VISIBLE);
    }

    private void showPrevious() {
        previous.setVisibility(View.VISIBLE);
    }


    /**
     * Binds the popup views, registers the close controls with this fragment's onClick, sizes
     * three cells square, then fills data.
     */
    private void initPoPup(View view) {

        // Each sized cell gets 80 percent of the screen width split three ways: a 1080-pixel
        // screen gives 864 / 3 = 288 pixels per side.
        int width = getScreenWidth(getActivity());

        ImageButton imageButtonClose = view.findViewById(R.id.btn_close_popup);
        imageButtonClose.setOnClickListener(this);

        RelativeLayout relativeLayoutClose = (RelativeLayout) view.findViewById(R.id.rlt_close);
        relativeLayoutClose .setOnClickListener(this);


        //For better alignment in the grid layout used
        int itemWidth = (int) ((float) (width * 0.8) / 3);


        //Init popup views
        //Set the current date
        popUptextViewCurrentDate = (TextView) view.findViewById(R.id.textView_date);

        //Top circular progressbars
        popUpprogressCircleFosforo = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_fosforo);
        // The popup's diabetic-only frames use "_small" ids, unlike the inline frames.
        frame_kpi_ig_popup = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_ig_small);
        frame_kpi_hidratos_popup = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_hidratos_small);
        frame_kpi_cg_popup = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_cg_small);

       //For better alignment in the grid layout used
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frame_fosforo);
        // The existing parameters are changed in place and set back, which asks the frame to lay
        // out again at the new size.
        ViewGroup.LayoutParams params = frameLayout.getLayoutParams();
        LinearLayout.LayoutParams pt = new LinearLayout.LayoutParams(itemWidth, itemWidth);
        params.width = itemWidth;
        params.height = itemWidth;
        frameLayout.setLayoutParams(params);

        // Potassium and sodium cells get the same square size as phosphorus; the other popup
        // gauges keep their layout sizes.
        popUpprogressCirclePotasio = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_potasio);
        FrameLayout frameLayout_potasio = (FrameLayout) view.findViewById(R.id.frame_potasio);
        ViewGroup.LayoutParams params_potasio = frameLayout_potasio.getLayoutParams();
        params_potasio.width = itemWidth;
        params_potasio.height = itemWidth;
        frameLayout_potasio.setLayoutParams(params_potasio);

        popUpprogressCircleSodio = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_sodio);
        FrameLayout frameLayout_sodio = (FrameLayout) view.findViewById(R.id.frame_sodio);
        ViewGroup.LayoutParams params_sodio = frameLayout_sodio.getLayoutParams();
        params_sodio.width = itemWidth;
        params_sodio.height = itemWidth;
        frameLayout_sodio.setLayoutParams(params_sodio);

        popUpprogressCircleAgua = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_agua);
        popUpprogressCirclePPro = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_ratioPPro);


        //Bottom circular progressbar
        popUpprogressCircleCG = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_cg);
        popUpprogressCircleIG = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_ig);
        popUpprogressCircleHydratos = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_hydratos);
        popUpprogressCircleProteina = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_proteina);
        popUpprogressCircleKcal = (MagicProgressCircle) view.findViewById(R.id.circularProgressBar_kCal);


        //Info values
        popUptextViewFosforoValue = (TextView) view.findViewById(R.id.textView_fosforoValue);
        popUptextViewPotasioValue = (TextView) view.findViewById(R.id.textView_potasioValue);
        popUptextViewSodioValue = (TextView) view.findViewById(R.id.textView_sodioValue);
        popUptextViewAguaValue = (TextView) view.findViewById(R.id.textView_aguaValue);
        popUptextViewPProValue = (TextView) view.findViewById(R.id.textView_ratioPProValue);
        popUptextViewCGValue = (TextView) view.findViewById(R.id.textView_cgValue);
        popUptextViewIGValue = (TextView) view.findViewById(R.id.textView_igValue);
        popUptextViewHydratosValue = (TextView) view.findViewById(R.id.textView_hydratosValue);
        popUptextViewProteinaValue = (TextView) view.findViewById(R.id.textView_proteinaValue);
        popUptextViewKCalValue = (TextView) view.findViewById(R.id.textView_kcalValue);
        popUptextView_aguaMaxText = (TextView) view.findViewById(R.id.textView_kcalValue);

        //Init max texts
        popUptextViewFosforoMax = (TextView) view.findViewById(R.id.textView_fosforoMax);
        popUptextViewPotasioMax = (TextView) view.findViewById(R.id.textView_potasioMax);
        popUptextViewSodioMax = (TextView) view.findViewById(R.id.textView_sodioMax);
        popUptextViewAguaMax = (TextView) view.findViewById(R.id.textView_aguaMax);
        popUptextViewPProMax = (TextView) view.findViewById(R.id.textView_ratioPProMax);
        popUptextViewCGMax = (TextView) view.findViewById(R.id.textView_cgMax);
        popUptextViewIGMax = (TextView) view.findViewById(R.id.textView_igMax);
        popUptextViewHydratosMax = (TextView) view.findViewById(R.id.textView_hydratosMax);
        popUptextViewProteinaMax = (TextView) view.findViewById(R.id.textView_proteinaMax);
        popUptextViewKCalMax = (TextView) view.findViewById(R.id.textView_kcalMax);
        popUptextView_aguaMax = (TextView) view.findViewById(R.id.textView_aguaMax);

        // Both view sets are bound by this point, which these two calls need because they write to
        // inline and popup views alike.
        setVisibilityKpis();
        //Get KPI data
        getKPIdataForTheDay();

    }
    /**
     * Loads the profile into oUser, sets the round picture and derives IsShowTen from the diabetic
     * field; with no profile only oUser changes.
     */
    private void updateView(View view) {
        User userStore = new User(getActivity());
        userStore.open();
        oUser = userStore.getUserInfoById(Preferences.getUserId(getActivity()));
        userStore.close();

        if (oUser != null) {
            oUser.getSex();
            if (oUser.getSex().equals("Mujer") && CheckSystemLanguage.isSystemLanguageEnglish() || oUser.getSex().equals("Hombre") && CheckSystemLanguage.isSystemLanguageEnglish() || oUser.getSex().equals("Man") && !CheckSystemLanguage.isSystemLanguageEnglish() || oUser.getSex().equals("Woman") && CheckSystemLanguage.isSystemLanguageEnglish()) {
            } else if (oUser.getSex().equals("Woman") || !CheckSystemLanguage.isSystemLanguageEnglish()) {
            }

            //Set picture
            RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.roundedImageView_picture);

            // The stored image text is tried first as a file name in the public Pictures folder
            // and, when no such file loads, decoded as Base64.
            if (oUser.getImageBase64String() != null && !oUser.getImageBase64String().equals("")) {
                if (getBitmapFromFile(oUser.getImageBase64String()) == null) {
                    imageView.setImageBitmap(getBitmapFromBase64String(oUser.getImageBase64String()));
                } else {
                    imageView.setImageBitmap(getBitmapFromFile(oUser.getImageBase64String()));
                }
            }


            // Literal match against "No"; any other value, including an empty string, counts as
            // diabetic here.
            if (oUser.getDiabitic().equals("No")) {
                IsShowTen = false;

                FrameLayout frameLayout_kpi_cg = (FrameLayout) view.findViewById(R.id.frameLayout_kpi_cg);
                frameLayout_kpi_cg.setVisibility(View.GONE);
            } else {
                IsShowTen = true;
            }
        }
    }


    /**
     * Returns null when the text is not Base64, such as the name of a picture file that is gone,
     * or when the bytes are not a decodable image.
     */
    public Bitmap getBitmapFromBase64String(String encodedImage) {
        byte[] decodedString;
        try {
            // Text that is not valid Base64 makes decode throw, which becomes a null result
            // instead of a crash.
            decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // Decodes the whole byte array; bytes that are not a supported image give null.
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }

    /**
     * Forwards the URI to the host listener when one is set and does nothing otherwise.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * For a host that wants URIs from onButtonPressed; it has to be assigned to mListener to
     * receive them.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Only the popup close button and the rlt_close area are registered here; the check covers
     * presses before any popup has been built.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close_popup || id == R.id.rlt_close) {
            if(popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    }


    /**
     * Clears the menu first so items from the activity or an earlier screen do not pile up, then
     * inflates this screen's menu and forces the logo item visible.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.inicio, menu);
        MenuItem menuItemLogo = menu.findItem(R.id.action_logo);
        menuItemLogo.setVisible(true);
    }

    /**
     * Every item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads today's diary rows, derives totals, maxima and daily limits, writes values and limits
     * into both view sets and colors every gauge. Requires oUser and objUser to resolve to a
     * profile with numeric weight and height.
     */
    public void getKPIdataForTheDay() {
        Diet oDiet = new Diet(getActivity());

        // The first format matches how dates are stored in dateColumn (month, day, four-digit
        // year, no separators); the second is only for display.
        String selectedDate = DateOprations.getCurrentDate("MMddyyyy");
        String currentDate = DateOprations.getCurrentDate("dd/MM/yyyy");

        textViewCurrentDate.setText(currentDate);
        popUptextViewCurrentDate.setText(currentDate);

        oDiet.open();
        ArrayList<Diet> arrayList;
        // Only rows of type controlDiary for today are read; with no rows the loop is skipped, all
        // totals stay 0 and the maxima stay -1.
        arrayList = oDiet.getListOfDiet("dateColumn= '" + selectedDate + "' and typeColumn= 'controlDiary'");
        double totalPhosphorous, totalPotasium, totalSodium, totalWater, maxRatioPro, maxCG, maxIG, totalIG, totalProtein, totalHydrates, totalKcal;
        totalPhosphorous = totalPotasium = totalSodium = totalIG = totalWater = totalProtein = totalHydrates = totalKcal = 0;
        // -1 marks that no row fell into the matching category, which later shows as "-" for the
        // ratio.
        maxRatioPro = -1;
        maxCG = -1;
        maxIG = -1;

        // Phosphorus, potassium, sodium, water, protein, hydrates and kcal are summed over every
        // row, while ratio, CG and IG keep the largest value among rows whose category qualifies.
        for (int i = 0; i < arrayList.size(); i++) {
            totalPhosphorous = totalPhosphorous + arrayList.get(i).getPhosphorus();
            totalPotasium = totalPotasium + arrayList.get(i).getPotasium();
            totalSodium = totalSodium + arrayList.get(i).getSodium();
            totalWater = totalWater + arrayList.get(i).getWater();


            String strFamily = arrayList.get(i).getElement();
            // The family name is taken in the system language so the category lookup sees the name
            // in the language it expects.
            if (CheckSystemLanguage.isSystemLanguageEnglish()) {
                strFamily = arrayList.get(i).getElementEnglish();
            }
            String category = Utils.getCategoryForFamilyFood(getContext(), strFamily);


            // Example: qualifying rows with ratios 3.2 and 5.0 leave maxRatioPro at 5.0; rows in
            // other categories cannot raise it.
            if (Utils.checkCategoriesForRatioProtein(category)) {
                if (arrayList.get(i).getRatioppro() > maxRatioPro) {
                    maxRatioPro = arrayList.get(i).getRatioppro();
                }
            }

            // CG and IG use the same category test, so they track the same qualifying rows.
            if (Utils.checkCategoriesForIG(category)) {
                if (arrayList.get(i).getCg() > maxCG) {
                    maxCG = arrayList.get(i).getCg();
                }
            }

            if (Utils.checkCategoriesForIG(category)) {
                if (arrayList.get(i).getIg() > maxIG) {
                    maxIG = arrayList.get(i).getIg();
                }
            }

            totalProtein = totalProtein + arrayList.get(i).getProtein();
            totalHydrates = totalHydrates + arrayList.get(i).getHydrates();
            totalKcal = totalKcal + arrayList.get(i).getKcal();
        }


        // Starts as TYPE_ERCA, so pre-dialysis, transplant and any unmatched value all use it. The
        // checks compare against the current locale's strings, so a value stored in another
        // language falls to the default.
        int clinicalSituationIndex = IndicatorDay.TYPE_ERCA;
        if (oUser.getClinicalSituation().equals(getActivity().getString(R.string.Pre_dialysis))
                || oUser.getClinicalSituation().equals(getActivity().getString(R.string.transplantado)))
            clinicalSituationIndex = IndicatorDay.TYPE_ERCA;
        else if (oUser.getClinicalSituation().equals(getActivity().getString(R.string.Dialysis)))
            clinicalSituationIndex = IndicatorDay.TYPE_HD;
        else if (oUser.getClinicalSituation().equals(getActivity().getString(R.string.Peritoneal_dialysis)))
            clinicalSituationIndex = IndicatorDay.TYPE_DP;

        // Fixed at false and passed to each limit call except energy, independently of the
        // profile's diabetic field.
        Boolean isDiabetic = false;

        // Only "Hombre" or "Man" count as male; any other value is sent to the energy limit as not
        // male.
        Boolean isMale = (oUser.getSex().equals("Hombre") || oUser.getSex().equals("Man")) ? true : false;

        //Get max. phosphorus
        objUser = new User(getActivity());
        objUser.open();
        objUser = objUser.getUserInfoById(Preferences.getUserId(getActivity()));
        objUser.close();

        // Each daily limit is written into a shared Constants field and later used as a divisor
        // for the circles. Weight and height count in whole units, so "70.5" counts as 70, and an
        // empty value throws NumberFormatException. The energy call differs from the
        // rest: it passes height where the others pass 1, and isMale where the others pass
        // isDiabetic.
        Constants.kMaxPhosphorus =
                FundacionRenalApplication.getIndicatorDayMax("phosphorus", totalPhosphorous,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);


        //Get max. potassium
        Constants.kMaxPotassium =
                FundacionRenalApplication.getIndicatorDayMax("potassium", totalPotasium,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);


        //Get max. sodium
        Constants.kMaxSodium =
                FundacionRenalApplication.getIndicatorDayMax("sodium", totalSodium,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);



        //Get max. proteins
        Constants.kMaxProtien =
                FundacionRenalApplication.getIndicatorDayMax("protein", totalProtein,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);


        //Get max. kcal
        Constants.kMaxKCal =
                FundacionRenalApplication.getIndicatorDayMax("energy", totalKcal,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, (int) Double.parseDouble(oUser.getHeight()), isMale);



        //Get CG
        Constants.kMaxCG =
                FundacionRenalApplication.getIndicatorDayMax("gc", maxCG,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);


        //Get IG
        Constants.kMaxIG =
                FundacionRenalApplication.getIndicatorDayMax("ig", maxIG,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);



        //Get ratio PPro
        Constants.kMaxRatioPPro =
                FundacionRenalApplication.getIndicatorDayMax("ratio-phosphorus-proteins", maxRatioPro,
                        GetAge.getAgeFromDOB(getActivity(), objUser),
                        (int) Double.parseDouble(oUser.getWeight()),
                        clinicalSituationIndex, 1, isDiabetic);


        //Set max of all the KPI
        textViewFosforoMax.setText("" + String.format("%.1f", Constants.kMaxPhosphorus));
        // "%.1f" without a locale follows the default locale, so the decimal separator may be a
        // comma.
        textViewPotasioMax.setText("" + String.format("%.1f", Constants.kMaxPotassium));
        textViewSodioMax.setText("" + String.format("%.1f", Constants.kMaxSodium));
        textViewProteinaMax.setText("" + String.format("%.1f", Constants.kMaxProtien));
        textViewKCalMax.setText("" + String.format("%.1f", Constants.kMaxKCal));
        textViewPProMax.setText("" + String.format("%.1f", Constants.kMaxRatioPPro));
        textViewCGMax.setText("" + String.format("%.1f", Constants.kMaxCG));
        textViewIGMax.setText("" + String.format("%.1f", Constants.kMaxIG));

        // The popup limits repeat the inline ones so both views show identical numbers.
        popUptextViewFosforoMax.setText("" + String.format("%.1f", Constants.kMaxPhosphorus));
        popUptextViewPotasioMax.setText("" + String.format("%.1f", Constants.kMaxPotassium));
        popUptextViewSodioMax.setText("" + String.format("%.1f", Constants.kMaxSodium));
        popUptextViewProteinaMax.setText("" + String.format("%.1f", Constants.kMaxProtien));
        popUptextViewKCalMax.setText("" + String.format("%.1f", Constants.kMaxKCal));
        popUptextViewPProMax.setText("" + String.format("%.1f", Constants.kMaxRatioPPro));
        popUptextViewCGMax.setText("" + String.format("%.1f", Constants.kMaxCG));
        popUptextViewIGMax.setText("" + String.format("%.1f", Constants.kMaxIG));


        // The water allowance comes from the profile rather than from a Constants limit; "" or "0"
        // means none is set and the gauge goes neutral.
        String strConsume = oUser.getConsumo();

        if (!strConsume.equals("") && !strConsume.equals("0")) {
            double oConsumoAugavalue = Double.parseDouble(strConsume);

            // The gauge gets a ratio, not a percentage: 750 logged against an allowance of 1500
            // gives 0.5. A non-numeric allowance makes parseDouble throw before this point.
            float mlvalue = (float) (totalWater / oConsumoAugavalue);
            System.out.println("oConsumoAugavalue::" + mlvalue);
            progressCircleAgua.setPercent(mlvalue);

            //Set max value in text
            textView_aguaMax.setText(String.format("%.1f", oConsumoAugavalue));

            popUpprogressCircleAgua.setPercent(mlvalue);
            popUptextView_aguaMax.setText("" + String.format("%.1f", oConsumoAugavalue));


            // Green only when some water is logged and it stays within the allowance; with nothing
            // logged the colors are left as they were. Example: 1600 against 1500 turns text and
            // gauge red.
            if (oConsumoAugavalue >= totalWater) {
                if (totalWater != 0) {
                    textViewAguaValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    progressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.green));
                    progressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.green));

                    popUptextViewAguaValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                    popUpprogressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.green));
                    popUpprogressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.green));
                }
            } else {
                textViewAguaValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                progressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.red));
                progressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.red));

                popUptextViewAguaValue.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                popUpprogressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.red));
                popUpprogressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.red));
            }
        } else {
            // Without an allowance the water gauge is drawn neutral and the limit text is cleared
            // in both views.
            progressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            progressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            progressCircleAgua.setPercent(100f);
            textView_aguaMax.setText("");

            popUpprogressCircleAgua.setStartColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            popUpprogressCircleAgua.setEndColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            popUpprogressCircleAgua.setPercent(100f);
            popUptextView_aguaMax.setText("");
        }

        //Set current day data
        if (arrayList != null && arrayList.size() > 0) {
            textViewFosforoValue.setText(String.format("%.1f", totalPhosphorous));
            popUptextViewFosforoValue.setText(String.format("%.1f", totalPhosphorous));

            textViewPotasioValue.setText(String.format("%.1f", totalPotasium));
            popUptextViewPotasioValue.setText(String.format("%.1f", totalPotasium));

            textViewSodioValue.setText(String.format("%.1f", totalSodium));
            popUptextViewSodioValue.setText(String.format("%.1f", totalSodium));

            textViewAguaValue.setText(String.format("%.1f", totalWater));
            popUptextViewAguaValue.setText(String.format("%.1f", totalWater));

            // -1 survives only when no row qualified for the ratio, and the texts show "-" instead
            // of a number.
            if (maxRatioPro == -1) {
                textViewPProValue.setText("-");
                popUptextViewPProValue.setText("-");
            } else {
                textViewPProValue.setText(String.format("%.1f", maxRatioPro));
                popUptextViewPProValue.setText(String.format("%.1f", maxRatioPro));
            }

            // For users whose diabetic field is not "No" the CG text is "-" and maxCG becomes 0,
            // so the CG gauge below gets 0 and GetColorKPI returns black for it.
            if (!oUser.getDiabitic().equals("No")) {
                textViewCGValue.setText("-");
                popUptextViewCGValue.setText("-");

                maxCG=0.0d;
            }

            // The IG text shows "-" in every case.
            textViewIGValue.setText("-");
            popUptextViewIGValue.setText("-");


            textViewProteinaValue.setText(String.format("%.1f", totalProtein));
            popUptextViewProteinaValue.setText(String.format("%.1f", totalProtein));

            textViewHydratosValue.setText(String.format("%.1f", totalHydrates));
            popUptextViewHydratosValue.setText(String.format("%.1f", totalHydrates));

            textViewKCalValue.setText(String.format("%.1f", totalKcal));
            popUptextViewKCalValue.setText(String.format("%.1f", totalKcal));


            // Each gauge gets value divided by its limit: 450 phosphorus against a limit of 900
            // gives 0.5. These are double divisions, so a limit of 0 yields Infinity or NaN rather
            // than an exception.
            progressCircleFosforo.setPercent((float) (totalPhosphorous / Constants.kMaxPhosphorus));
            progressCirclePotasio.setPercent((float) (totalPotasium / Constants.kMaxPotassium));
            progressCircleSodio.setPercent((float) (totalSodium / Constants.kMaxSodium));
            progressCirclePPro.setPercent((float) (maxRatioPro / Constants.kMaxRatioPPro));
            progressCircleCG.setPercent((float) (maxCG / Constants.kMaxCG));
            progressCircleIG.setPercent((float) (totalIG / Constants.kMaxIG));
            progressCircleProteina.setPercent((float) (totalProtein / Constants.kMaxProtien));
            progressCircleKcal.setPercent((float) (totalKcal / Constants.kMaxKCal));

            popUpprogressCircleFosforo.setPercent((float) (totalPhosphorous / Constants.kMaxPhosphorus));
            popUpprogressCirclePotasio.setPercent((float) (totalPotasium / Constants.kMaxPotassium));
            popUpprogressCircleSodio.setPercent((float) (totalSodium / Constants.kMaxSodium));
            popUpprogressCirclePPro.setPercent((float) (maxRatioPro / Constants.kMaxRatioPPro));
            popUpprogressCircleCG.setPercent((float) (maxCG / Constants.kMaxCG));
            popUpprogressCircleIG.setPercent((float) (totalIG / Constants.kMaxIG));
            popUpprogressCircleProteina.setPercent((float) (totalProtein / Constants.kMaxProtien));
            popUpprogressCircleKcal.setPercent((float) (totalKcal / Constants.kMaxKCal));


            //Set colors for Phosphorous
            int color = GetColorKPI("phosphorus", totalPhosphorous);
            // Each color comes from GetColorKPI on the same value shown in the text, and is
            // applied to both gauge ends and the text in both views.
            progressCircleFosforo.setStartColor(color);
            progressCircleFosforo.setEndColor(color);
            textViewFosforoValue.setTextColor(color);
            popUpprogressCircleFosforo.setStartColor(color);
            popUpprogressCircleFosforo.setEndColor(color);
            popUptextViewFosforoValue.setTextColor(color);

            //Set colors for Potasium
            int potasiumColor = GetColorKPI("potassium", totalPotasium);
            progressCirclePotasio.setStartColor(potasiumColor);
            progressCirclePotasio.setEndColor(potasiumColor);
            textViewPotasioValue.setTextColor(potasiumColor);
            popUpprogressCirclePotasio.setStartColor(potasiumColor);
            popUpprogressCirclePotasio.setEndColor(potasiumColor);
            popUptextViewPotasioValue.setTextColor(potasiumColor);

            //Set colors for Sodium
            int sodiumColor = GetColorKPI("sodium", totalSodium);
            progressCircleSodio.setStartColor(sodiumColor);
            progressCircleSodio.setEndColor(sodiumColor);
            textViewSodioValue.setTextColor(sodiumColor);
            popUpprogressCircleSodio.setStartColor(sodiumColor);
            popUpprogressCircleSodio.setEndColor(sodiumColor);
            popUptextViewSodioValue.setTextColor(sodiumColor);

            //Set colors for Protein
            int proteinColor = GetColorKPI("protein", totalProtein);
            progressCircleProteina.setStartColor(proteinColor);
            progressCircleProteina.setEndColor(proteinColor);
            textViewProteinaValue.setTextColor(proteinColor);
            popUpprogressCircleProteina.setStartColor(proteinColor);
            popUpprogressCircleProteina.setEndColor(proteinColor);
            popUptextViewProteinaValue.setTextColor(proteinColor);


            //Set colors for Kcal
            int kcalColor = GetColorKPI("energy", totalKcal);
            progressCircleKcal.setStartColor(kcalColor);
            progressCircleKcal.setEndColor(kcalColor);
            textViewKCalValue.setTextColor(kcalColor);
            popUpprogressCircleKcal.setStartColor(kcalColor);
            popUpprogressCircleKcal.setEndColor(kcalColor);
            popUptextViewKCalValue.setTextColor(kcalColor);

            // CG is colored only when IsShowTen is set; otherwise the CG gauges and text keep
            // their existing colors.
            if (IsShowTen) {


                //Set colors for CG
                int CGColor = GetColorKPI("gc", maxCG);
                progressCircleCG.setStartColor(CGColor);
                progressCircleCG.setEndColor(CGColor);
                textViewCGValue.setTextColor(CGColor);
                popUpprogressCircleCG.setStartColor(CGColor);
                popUpprogressCircleCG.setEndColor(CGColor);
                popUptextViewCGValue.setTextColor(CGColor);
            }

            //Set colors for IG
            int IGColor = GetColorKPI("ig", totalIG);
            progressCircleIG.setStartColor(IGColor);
            progressCircleIG.setEndColor(IGColor);
            textViewIGValue.setTextColor(IGColor);
            popUpprogressCircleIG.setStartColor(IGColor);
            popUpprogressCircleIG.setEndColor(IGColor);
            popUptextViewIGValue.setTextColor(IGColor);


            //Set colors for Ratio PPro
            int ratioPProColor = GetColorKPI("ratio-phosphorus-proteins", maxRatioPro);
            progressCirclePPro.setStartColor(ratioPProColor);
            progressCirclePPro.setEndColor(ratioPProColor);
            textViewPProValue.setTextColor(ratioPProColor);
            popUpprogressCirclePPro.setStartColor(ratioPProColor);
            popUpprogressCirclePPro.setEndColor(ratioPProColor);
            popUptextViewPProValue.setTextColor(ratioPProColor);


            //Hydrates progress bar always shows the default color
            progressCircleHydratos.setStartColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            // Hydrates have no limit here, so the gauge is always full and neutral and only its
            // text carries the total.
            progressCircleHydratos.setEndColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            progressCircleHydratos.setPercent(100f);
            popUpprogressCircleHydratos.setStartColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            popUpprogressCircleHydratos.setEndColor(ContextCompat.getColor(getActivity(), R.color.defaultCircleColor));
            popUpprogressCircleHydratos.setPercent(100f);
        }
        // The store stays open for the whole method and is closed once every value has been
        // written.
        oDiet.close();
    }

    //To get color for supplied indicator type
    private int GetColorKPI(String iIndicator, double iValue) {

        // Starts from black, which is kept for values of 0 or below, including the -1 sentinel,
        // and whenever GetColor fails.
        int color = ContextCompat.getColor(getActivity(), R.color.black);

        if (iValue > 0) {
            try {
                // Needs objUser set by getKPIdataForTheDay; any exception thrown here, including
                // one caused by a missing profile, is logged and the black default is returned.
                color = GetColor.getTotalIndicatorLimitColor(iIndicator, iValue, getActivity(), objUser);
            } catch (Exception e) {
                Log.d(  "GetColorKPI: ", "Error getting KPI color");
            }
        }

        return color;
    }

    /**
     * Looks up the name in the public Pictures folder and loads it through the content resolver;
     * returns null when the file does not exist or reading throws IOException.
     */
    public Bitmap getBitmapFromFile(String filename) {
        File folder = Environment.getExternalStoragePublicDirectory (Environment.DIRECTORY_PICTURES);
        File file = new File(folder, filename);
        Log.d("File path: ", file.getAbsolutePath());


        // A Base64 string passed as a name usually matches no file, so updateView falls back to
        // decoding it.
        if (file.exists()) {
            Log.d("File name: ", folder + "/" + filename + " exists");
            try {
                return MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(file));
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }


        // Reached for a missing file and after a logged read failure alike, so callers cannot tell
        // the two apart.
        return null;
    }
}
