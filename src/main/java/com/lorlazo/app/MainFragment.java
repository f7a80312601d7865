/*
 * Builds the home screen: a themed header with today's civil and Hebrew dates, the parsha name and
 * a sponsor line, above a three-column grid of navigation tiles and a footer. On a non-restored
 * view, onViewReady binds the main views, reads the header style from the app theme, inflates the
 * matching header into headerFrame, applies a light or normal colour scheme and then builds the
 * grid adapter for that scheme. Dates are recomputed on every onViewReady. loadSponsor waits for
 * installProvider's callback before refreshing the grid and the sponsor text. When the last tile
 * would sit alone in its row, it spans all three columns.
 */
package com.lorlazo.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rustybrick.app.managed.ManagedFragment;
import com.rustybrick.jewishutil.JewishDate;
import com.rustybrick.jewishutil.Parsha;
import com.rustybrick.util.DateUtils;
import com.rustybrick.util.StringUtils;
import com.rustybrick.widget.AutoResizeTextView;
import com.rustybrick.widget.AutoShrinkTextView;
import com.rustybrick.widget.BaseViewHolder;
import com.lorlazo.app1584.R;
import com.lorlazo.app.model.NavItem;

public class MainFragment extends BaseFragment {
    private RelativeLayout rootLayout;
    private FrameLayout headerFrame;
    private RecyclerView gridView;
    private RelativeLayout footerLayout;
    private TextView shareText;
    private ImageView poweredByImage;

    private ItemAdapter adapter;

    public enum HeaderStyle {
        DEFAULT,
        LIGHT_IMAGE_HEADER
    }

    public enum ColorScheme {
        NORMAL,
        LIGHT
    }

    /**
     * inflateHeader sets headerStyle, and applyLightTheme or applyNormalTheme sets colorScheme;
     * setupGrid reads colorScheme, so it must run after applyHeaderStyleFromSettings.
     */
    private HeaderStyle headerStyle;
    private ColorScheme colorScheme;

    // header views
    private ImageView headerImage, logoImage;
    private LinearLayout datesLayout;
    private AutoShrinkTextView englishDateView, hebrewEngDateView, hebrewHebDateView,
            parshaView, parshaHebView;
    private TextView sponsorView;

    private void bindViews() {
        rootLayout = (RelativeLayout) findView(R.id.layRoot);
        headerFrame = (FrameLayout) findView(R.id.frameHeader);
        gridView = (RecyclerView) findView(R.id.navGrid);
        footerLayout = (RelativeLayout) findView(R.id.layFooter);
        shareText = (TextView) findView(R.id.tvShareAlt);
        poweredByImage = (ImageView) findView(R.id.ivPoweredByLorlaZo);
    }

    private void bindDateViews() {
        logoImage = (ImageView) findView(R.id.ivLogo);
        datesLayout = (LinearLayout) findView(R.id.layoutDatesBg);
        englishDateView = (AutoShrinkTextView) findView(R.id.tvEnglishDate);
        hebrewEngDateView = (AutoShrinkTextView) findView(R.id.tvHebrewDateEng);
        hebrewHebDateView = (AutoShrinkTextView) findView(R.id.tvHebrewDateHeb);
        parshaView = (AutoShrinkTextView) findView(R.id.tvParsha);
        parshaHebView = (AutoShrinkTextView) findView(R.id.tvParshaHeb);
        sponsorView = (TextView) findView(R.id.tvSponsor);
        headerImage = (ImageView) findView(R.id.ivHeader);
    }

    @Override
    public String getTitle(Context context) {
        return "Sample Congregation";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    protected void onViewReady(Bundle savedInstanceState, ManagedFragment.ViewState data) {
        super.onViewReady(savedInstanceState, data);

        // On a restored view the header, theme and grid are not rebuilt; only updateDates runs.
        if (!data.restored) {
            bindViews();
            applyHeaderStyleFromSettings();

            MainActivity.ToolbarClickListener clickListener = activity.clickListener;
            poweredByImage.setOnClickListener(clickListener);
            shareText.setOnClickListener(clickListener);
            // The sponsor line starts blank, and loadSponsor fills it once data is available.
            if (sponsorView != null) {
                sponsorView.setOnClickListener(clickListener);
                sponsorView.setText("");
            }

            setupGrid();
        }

        updateDates();
    }

    /**
     * "default" and any unrecognised value both give the default header with the normal scheme;
     * only "light_imageHeader" picks the image header with the light scheme. A null style string
     * makes the switch throw NullPointerException.
     */
    private void applyHeaderStyleFromSettings() {
        String chosenHeaderStyle = MyApplication.get(activity).theme.headerStyle;
        switch (chosenHeaderStyle) {
            case "default":
                inflateHeader(HeaderStyle.DEFAULT);
                applyNormalTheme();
                break;
            case "light_imageHeader":
                inflateHeader(HeaderStyle.LIGHT_IMAGE_HEADER);
                applyLightTheme();
                break;
            default:
                inflateHeader(HeaderStyle.DEFAULT);
                applyNormalTheme();
        }
    }

    /**
     * The header is attached as a child of headerFrame, and bindDateViews must follow because the
     * date views exist only inside it. Images are resolved by name only for the image header; a
     * null id leaves the image the layout already sets.
     */
    private void inflateHeader(HeaderStyle style) {
        headerStyle = style;
        int headerLayout = 0;
        Integer headerImg = null;
        Integer logoImg = null;
        switch (style) {
            case LIGHT_IMAGE_HEADER:
                headerLayout = R.layout.fragment_main_light_image_header;
                headerImg = ImageResolver.resolve(activity, MyApplication.get(activity).theme.headerImageName);
                logoImg = ImageResolver.resolve(activity, MyApplication.get(activity).theme.logoImageName);
                break;
            default:
                headerLayout = R.layout.fragment_main_header_default;
                break;
        }
        LayoutInflater.from(activity).inflate(headerLayout, headerFrame, true);
        bindDateViews();

        if (headerImg != null) {
            headerImage.setImageResource(headerImg);
        }
        if (logoImg != null) {
            logoImage.setImageResource(logoImg);
        }
    }

    /**
     * Must run after inflateHeader because it uses englishDateView, which is bound there. When the
     * theme has an accent colour it fills the footer and, for the image header, the English date
     * strip; the powered-by logo is tinted white.
     */
    private void applyLightTheme() {
        rootLayout.setBackgroundColor(ContextCompat.getColor(activity, R.color.light_bg));
        int gridPadding = activity.getResources().getDimensionPixelSize(R.dimen.gridPaddingTight);
        gridView.setPadding(gridPadding, gridPadding, gridPadding, gridPadding);
        colorScheme = ColorScheme.LIGHT;
        Integer footerBgColor = MyApplication.get(activity).theme.getAccentColor();
        if (footerBgColor != null) {
            footerLayout.setBackgroundColor(footerBgColor);
            if (headerStyle == HeaderStyle.LIGHT_IMAGE_HEADER) {
                englishDateView.setBackgroundColor(footerBgColor);
            }
        }
        DrawableCompat.setTint(poweredByImage.getDrawable(), Color.WHITE);
    }

    /**
     * Only the dates strip is recoloured; with no configured colour the layout's own background
     * stays.
     */
    private void applyNormalTheme() {
        colorScheme = ColorScheme.NORMAL;
        Integer datesBgColor = MyApplication.get(activity).theme.getDatesBackgroundColor();
        if (datesBgColor != null) {
            datesLayout.setBackgroundColor(datesBgColor);
        }
    }

    /**
     * The grid has 3 columns, matching the % 3 test in ItemAdapter.getItemViewType and the span of
     * 3 in GridSpanSizeLookup, so these must change together.
     */
    private void setupGrid() {
        adapter = new ItemAdapter(MyApplication.get(activity).navItems, colorScheme);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        layoutManager.setSpanSizeLookup(new GridSpanSizeLookup());

        gridView.setLayoutManager(layoutManager);
        gridView.setNestedScrollingEnabled(false);
        gridView.setHasFixedSize(true);
        layoutManager.setAutoMeasureEnabled(true);

        gridView.setAdapter(adapter);
    }

    /**
     * A new JewishDate stands for today. setInIsrael is applied before parsha.setDate, since the
     * weekly reading can differ between Israel and abroad.
     */
    private void updateDates() {
        JewishDate jewishDate = new JewishDate();

        //English date.
        englishDateView.setText(DateUtils.DISPLAY_DATE_FORMAT.format(jewishDate.calendar.getTime()));

        //Hebrew date.
        hebrewEngDateView.setText(jewishDate.getHebrewDateEnglish());
        hebrewHebDateView.setText(jewishDate.getHebrewDateHebrew());

        //Parsha and Hebrew Parsha.
        final Parsha parsha = new Parsha();
        jewishDate.setInIsrael(MyApplication.get(activity).settings.inIsrael);
        parsha.setDate(jewishDate);
        parshaView.setText(parsha.getName());
        parshaHebView.setText(parsha.getHebrewName());

        //Update sponsor and donation links.
        loadSponsor();
    }

    /**
     * The loading indicator appears only when no cached data exists yet, but the callback hides it
     * every time. The grid is refreshed because ItemViewHolder.bind reads cachedData for the
     * donate tile's currency overlay.
     */
    private void loadSponsor() {
        if (activity.cachedData == null) {
            activity.showLoading();
        }
        activity.installProvider(new Runnable() {

            @Override
            public void run() {
                activity.hideLoading();
                // notify updates
                adapter.notifyDataSetChanged();
                if (sponsorView != null) {
                    // A non-empty banner wins over sponsor. Each backslash followed by n in the
                    // banner becomes a real line break, so "A\nB" written with a literal backslash
                    // shows on two lines. Otherwise the sponsor name fills the sponsored_by_
                    // format, or the text is cleared.
                    String banner = activity.cachedData.info.sponsorBanner;
                    if (!TextUtils.isEmpty(banner)) {
                        banner = banner.replace("\\n", System.getProperty("line.separator"));
                        sponsorView.setText(banner);
                    } else {
                        String sponsor = activity.cachedData.info.sponsor;
                        if (TextUtils.isEmpty(sponsor)) {
                            sponsorView.setText("");
                        } else {
                            sponsorView.setText(String.format(activity.getString(
                                    R.string.sponsored_by_),
                                    sponsor));
                        }
                    }
                }
            }

        });
    }

    @Override
    public String getScreenName() {
        return "FragmentMain";
    }

    /**
     * One grid tile: icon, title and optional overlay text. bind stores the tile's link and
     * external flag so the click handler can pass them to activity.handleUrl.
     */
    public class ItemViewHolder extends BaseViewHolder implements View.OnClickListener {
        private LinearLayout itemLayout;

        private ImageView itemIcon;

        private TextView overlayText, itemText;

        private String itemLink;
        private boolean openExternal;

        private void bindViews() {
            itemLayout = (LinearLayout) findView(R.id.layoutItem);
            itemIcon = (ImageView) findView(R.id.ivItem);
            overlayText = (TextView) findView(R.id.tvItemOverlay);
            itemText = (TextView) findView(R.id.tvItem);
        }

        ItemViewHolder(View itemView) {
            super(itemView);
            bindViews();
            // Only AutoResizeTextView titles are adjusted: they may shrink to fit the tile but
            // never grow.
            if (itemText instanceof AutoResizeTextView) {
                AutoResizeTextView autoResizeTextView = (AutoResizeTextView) itemText;
                autoResizeTextView.setAllowGrow(false);
                autoResizeTextView.setAllowShrink(true);
            }
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            activity.handleUrl(itemLink, openExternal);
        }

        void bind(NavItem itemData) {
            int iconRes = itemData.getIconResId(itemIcon.getContext());
            itemIcon.setImageResource(iconRes);
            itemText.setText(itemData.title);
            itemLink = itemData.url;
            // external is a string, turned into a boolean by StringUtils.isTrue.
            openExternal = StringUtils.isTrue(itemData.external);
            // The overlay shows the currency symbol only on the donate icon, and only once
            // cachedData is loaded; in every other case it is hidden so a recycled holder drops an
            // old overlay.
            if (overlayText != null) {
                if (iconRes == R.drawable.donate && activity.cachedData != null) {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText(activity.cachedData.info.currencySymbol);
                } else {
                    overlayText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The layouts are chosen once from the scheme passed to the constructor, so a different scheme
     * needs a new adapter.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {
        private static final int FULL_SPAN_VIEW_TYPE = 1;
        private final int layoutId;
        private final int fullSpanLayoutId;
        private final NavItem[] items;

        ItemAdapter(NavItem[] items, ColorScheme scheme) {
            this.items = items;

            switch (scheme) {
                case LIGHT:
                    this.layoutId = R.layout.item_grid_light;
                    this.fullSpanLayoutId = R.layout.item_grid_full_span_light_footer;
                    break;
                default:
                    this.layoutId = R.layout.item_grid;
                    this.fullSpanLayoutId = R.layout.item_grid_full_span;
            }
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Full-span tiles use their own layout; view type 0 uses the normal tile layout.
            if (viewType == FULL_SPAN_VIEW_TYPE) {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(fullSpanLayoutId, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(layoutId, parent, false);
            }

            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            holder.bind(items[position]);
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        /**
         * Return the view type of the item at <code>position</code> for the purposes
         * of view recycling.
         * <p/>
         * <p>The last item gets the full span type when it would otherwise sit alone
         * in the last row of the three-column grid.</p>
         *
         * @param position position to query
         * @return integer value identifying the type of the view needed to represent the item at
         * <code>position</code>.
         */
        @Override
        public int getItemViewType(int position) {
            // Example: with 7 items, 7 % 3 == 1, so position 6 gets the full-span type and fills
            // the last row; with 6 or 8 items every tile stays normal.
            if (items.length % 3 == 1 && position == items.length - 1) {
                return FULL_SPAN_VIEW_TYPE;
            } else {
                return 0;
            }
        }
    }

    public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        /**
         * Returns the number of span occupied by the item at <code>position</code>.
         *
         * @param position The adapter position of the item
         * @return The number of spans occupied by the item at the provided position
         */
        @Override
        public int getSpanSize(int position) {
            // Span size follows the adapter's view type: full span takes all 3 columns and a
            // normal tile takes 1. This reads the adapter field, so it depends on setupGrid having
            // assigned it.
            switch (adapter.getItemViewType(position)) {
                case ItemAdapter.FULL_SPAN_VIEW_TYPE:
                    return 3;
                case 0:
                    return 1;
            }
            return -1;
        }
    }
}
