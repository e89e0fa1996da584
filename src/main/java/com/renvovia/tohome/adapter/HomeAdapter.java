/*
 * Builds a mixed home screen in one RecyclerView from a list of RequestBundle rows, where each
 * row's numeric type picks both its layout and its binding. getItemViewType passes the type to
 * onCreateViewHolder, which inflates the matching layout and gives the type to HomeViewHolder so
 * it looks up only that layout's views. onBindViewHolder then branches on the same type to fill
 * them. The handled types cover a banner slider, a countdown, titles, product cards, a nested
 * horizontal category list, images and category tiles, and several rows open another screen when
 * tapped.
 */
package com.renvovia.tohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.glide.slider.library.Indicators.PagerIndicator;
import com.glide.slider.library.SliderLayout;
import com.renvovia.tohome.R;
import com.renvovia.tohome.activity.ProductDetailAC;
import com.renvovia.tohome.activity.ProductListAC;
import com.renvovia.tohome.activity.ProductsAC;
import com.renvovia.tohome.activity.PromotionDetailActivity;
import com.renvovia.tohome.activity.SearchAC;
import com.renvovia.tohome.category.CategoryAC;
import com.renvovia.tohome.category.CategoryAdapter;
import com.renvovia.tohome.product.Address2;
import com.renvovia.tohome.product.ProductItem;
import com.renvovia.tohome.product.RequestBundle;
import com.renvovia.tohome.util.AppUtils;
import com.renvovia.tohome.util.IntentExtras;
import com.renvovia.tohome.util.SpacingItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private List<RequestBundle> items;
    /**
     * The one countdown the adapter runs. Binding a countdown row cancels any earlier timer before
     * starting its own, so at most one timer ticks at a time, writing into the holder it was
     * started for.
     */
    private CountDownTimer countDownTimer = null;
    private Context context;

    public HomeAdapter(Context theContext, List<RequestBundle> theItems)
    {
        // The caller's list is kept by reference; row count and row types are read from it on each
        // call.
        items = theItems;
        context = theContext;
    }

    @Override
    @SuppressLint("SimpleDateFormat")
    public void onBindViewHolder(HomeViewHolder holder, @SuppressLint("RecyclerView") int position){
        RequestBundle item = items.get(position);

        if (item.type == 3)
        {
            // Clearing the slider first keeps a rebind from adding the same banners a second time.
            holder.slider.removeAllSliders();
            final List<Address2> banners = items.get(position).items;
            int len = banners.size();
            if (len > 0)
            {

                for (int i=0;i<len;i++)
                {
                    final Address2 banner = banners.get(i);
                    // Banners with an empty image URL are skipped, so the slider may hold fewer
                    // slides than the list has banners, or none at all.
                    if (!banner.imageUrl.isEmpty())
                    {
                        com.glide.slider.library.SliderTypes.BaseSliderView slide = new com.glide.slider.library.SliderTypes.DefaultSliderView(context);

                        slide.setBackgroundColor(Color.WHITE);
                        slide.image(banner.imageUrl);
                        slide.setRequestOption(com.bumptech.glide.request.RequestOptions.centerCropTransform());
                        slide.setOnSliderClickListener(new com.glide.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(com.glide.slider.library.SliderTypes.BaseSliderView slider) {
                                        Intent intent;
                                        // A non-empty promotionType wins: it opens the product
                                        // list with that type and the url is ignored. Only when
                                        // promotionType is empty is a non-empty url opened in the
                                        // promotion detail screen; when both are empty the tap
                                        // does nothing.
                                        if(banner.promotionType.length() > 0)
                                        {
                                            intent = new Intent(context, ProductListAC.class);
                                            intent.putExtra("promotion_type", banner.promotionType);
                                            context.startActivity(intent);
                                        }
                                        else if(banner.url.length() > 0)
                                        {
                                            intent = new Intent(context, PromotionDetailActivity.class);
                                            intent.putExtra("extra_url", banner.url);
                                            context.startActivity(intent);
                                        }
                                    }
                                } );

                        holder.slider.addSlider(slide);
                    }
                }
            }
        }
        else if (item.type == 4){
            try {

                // The countdown is handled only when code holds more than seven characters; a
                // shorter or null code leaves the countdown view as the layout or an earlier bind
                // left it.
                if (item.code != null && item.code.length() > 7) {

                    // The code is parsed in the month/day/year, 24-hour pattern in the device's
                    // default time zone. Text that does not fit throws ParseException, which is
                    // caught at the end of this branch with only a stack trace printed.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                    Date date = Calendar.getInstance().getTime();
                    Date targetDate = dateFormat.parse(item.code);
                    long deltaDate=0;

                    // deltaDate stays 0 when the target is now or already past, and the next check
                    // treats that as too little time.
                    if(date.before(targetDate)) {
                        deltaDate=targetDate.getTime()-date.getTime();
                    }

                    // More than one second must remain; otherwise the countdown view is hidden and
                    // no timer starts.
                    if (deltaDate > 1000)
                    {
                        // The old timer is cancelled before it is replaced, so it cannot go on
                        // writing into rows after the field no longer refers to it.
                        if(countDownTimer!=null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        holder.countDownView.setVisibility(View.VISIBLE);
                        // Counts down deltaDate milliseconds in one-second ticks. start() returns
                        // the same timer, so the started timer is what gets stored in
                        // countDownTimer.
                        countDownTimer = new CountDownTimer(deltaDate, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {

                                // Splits the remaining time into its parts. For example, 90061000
                                // ms is 90061 s, which gives seconds 1, minutes 1501 mod 60 = 1,
                                // hours 25 mod 24 = 1 and days 1.
                                int seconds = (int) (millisUntilFinished / 1000) % 60 ;
                                int minutes = (int) ((millisUntilFinished / (1000*60)) % 60);
                                int hours   = (int) ((millisUntilFinished / (1000*60*60)) % 24);
                                int days   = (int) ((millisUntilFinished / (1000*60*60*24)));

                                if (days > 0)
                                {
                                    holder.dayView.setVisibility(View.VISIBLE);
                                    holder.textDay.setText(String.valueOf(days));
                                }
                                else
                                {
                                    holder.dayView.setVisibility(View.INVISIBLE);
                                }

                                // With no whole hours left, the hour view stays visible and shows
                                // 0 while days remain, so "1 day 0 hours" keeps its shape. Once
                                // days is also 0 the hour view is hidden, so with 59 minutes left
                                // only minutes and seconds show.
                                if (hours > 0)
                                {
                                    holder.hourView.setVisibility(View.VISIBLE);
                                    holder.textHour.setText(String.valueOf(hours));
                                }
                                else
                                {
                                    holder.textHour.setText(String.valueOf(hours));
                                    if (days <= 0)
                                    {
                                        holder.hourView.setVisibility(View.INVISIBLE);
                                    }
                                }

                                holder.textMinute.setText(String.valueOf(minutes));
                                holder.textSecond.setText(String.valueOf(seconds));
                            }

                            @Override
                            public void onFinish() {
                                // INVISIBLE rather than GONE keeps the row's space, so the list
                                // does not shift when the countdown ends.
                                holder.countDownView.setVisibility(View.INVISIBLE);
                            }

                        }.start();
                    }
                    else
                    {
                        holder.countDownView.setVisibility(View.INVISIBLE);
                    }
                }

            } catch (ParseException e) {
                // invalid date format
                e.printStackTrace();
            }
        }
        else if (item.type==7)
        {
            // Type 7 rows only set their title text.
            holder.textTitle.setText(item.text);
        }
        else if (item.type == 5)
        {
            // Product card: names, prices, first stock text, discount badge and image, plus a tap
            // that opens the product detail screen.
            final ProductItem product = item.product;
            String currency = context.getResources().getString(R.string.currency);
            holder.textProductName.setText(product.name);

            // Both prices go through AppUtils.formatWholeNumber. The list price gets a trailing "
            // - ", and the sell price gets a space and the currency text.
            String listPrice = AppUtils.formatWholeNumber(product.listPrice) + " - ";
            holder.textListPrice.setText(listPrice);

            String sellPrice = AppUtils.formatWholeNumber(product.sellPrice) + " " + currency;
            holder.textSellPrice.setText(sellPrice);

            // Only the first stock text is shown. With an empty list, the status view keeps
            // whatever text and colour it had before.
            if (product.stockTexts.size() > 0)
            {
                holder.textStatus.setText(product.stockTexts.get(0));
                holder.textStatus.setTextColor(product.stockColor);
            }

            // The discount badge shows only when discountPercent is at least
            // IntentExtras.getMinDiscount(), and the percent is written as a bare number.
            if (product.discountPercent < IntentExtras.getMinDiscount())
            {
                holder.discountView.setVisibility(View.GONE);
            }
            else
            {
                holder.discountView.setVisibility(View.VISIBLE);
                holder.textDiscount.setText(String.valueOf(product.discountPercent));
            }

            // Glide shows the grey square image while loading and keeps the same image if the load
            // fails.
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(product.imageUrl);
            request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_grey_square));
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey_square));
            request.into(holder.productImage);

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductDetailAC.class);
                    // The detail screen gets the product id under the key returned by
                    // IntentExtras.getExtraProductId().
                    intent.putExtra(IntentExtras.getExtraProductId(), product.id);
                    context.startActivity(intent);
                }
            });
        }
        else if (item.type == 9)
        {
            // A new CategoryAdapter is made on every bind. The spacing and horizontal layout
            // manager were set once, when the holder was created.
            CategoryAdapter adapter = new CategoryAdapter(context, item.selections);
            holder.recyclerView.setAdapter(adapter);
        }
        else if (item.type == 12)
        {
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(item.imageUrl);
            request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_grey));
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey));
            request.into(holder.image);
        }
        else if (item.type == 13)
        {
            // Type 13 loads its image from label.title and, on tap, opens search with label.value
            // under the "KEYWORD" extra.
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(item.label.title);
            request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_grey));
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey));
            request.into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, SearchAC.class);
                    intent.putExtra("KEYWORD", item.label.value);
                    context.startActivity(intent);
                }
            });
        }
        else if (item.type == 14)
        {
            holder.textTitle.setText(item.text);
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(item.imageUrl);
            request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_grey));
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey));
            request.into(holder.image);

            holder.itemContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProductsAC.class);
                    // Picks the product type by comparing the row text with string resources: best
                    // seller gives 0, new arrival 1 and special price 2, and any other text falls
                    // back to 0. So a row opens the matching list only when its text equals the
                    // resource text exactly.
                    if (item.text.equals(AppUtils.getStringResource(R.string.best_seller_product))) {
                        intent.putExtra("key_product_type", 0);
                    } else if (item.text.equals(AppUtils.getStringResource(R.string.new_arrival_product))) {
                        intent.putExtra("key_product_type", 1);
                    } else if (item.text.equals(AppUtils.getStringResource(R.string.special_price_product))) {
                        intent.putExtra("key_product_type", 2);
                    } else {
                        intent.putExtra("key_product_type", 0);
                    }
                    context.startActivity(intent);
                }
            });
        }
        else if (item.type == 15)
        {
            // Type 15 sets the same title and image as type 14 but adds no tap handler.
            holder.textTitle.setText(item.text);
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(item.imageUrl);
            request.apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.default_image_grey));
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey));
            request.into(holder.image);
        }
        else if (item.type == 6)
        {
            holder.categoryName.setText(item.selection.name);
            // The category icon has an error image but no placeholder while loading.
            com.bumptech.glide.RequestBuilder<Drawable> request = com.bumptech.glide.Glide.with(context).load(item.selection.imageUrl);
            request.apply(com.bumptech.glide.request.RequestOptions.errorOf(R.drawable.default_image_grey_square));
            request.into(holder.categoryIcon);
            holder.categoryItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CategoryAC.class);
                    // Passes the index in CategoryAC's own list: the category rows follow their
                    // section title at position 0.
                    intent.putExtra("position", position - 1);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type doubles as the view type, so only rows of the same type share recycled
        // holders.
        return items.get(position).type;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The countdown writes into this adapter's rows, so it stops with them; attaching the
        // adapter again binds the rows, which starts it again.
        if(countDownTimer!=null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 3) //slide
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_banner, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 4) //super deal
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_super_deal, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 7)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_text, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 5) //product item
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_product, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 9)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_recyclerview_hor, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 12)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_image2_1, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 6)  //category
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_category_sacle, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType == 13)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_image_square, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType ==14)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_image_title, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else if (viewType ==15)
        {
            view = LayoutInflater.from(context).inflate(R.layout.cell_image13_title, parent, false);
            return new HomeViewHolder(view, viewType);
        }
        else
        {
            // Any type not listed above gets the text layout. Its HomeViewHolder looks up no
            // views, and onBindViewHolder has no branch for it, so the row stays as inflated.
            view = LayoutInflater.from(context).inflate(R.layout.cell_text, parent, false);
            return new HomeViewHolder(view, viewType);
        }
    }

    /**
     * Holds view references for every row type in one class. The constructor fills only the fields
     * of its own type and leaves the rest null, so each bind branch may touch only the fields of
     * its matching type.
     */
    static class HomeViewHolder extends RecyclerView.ViewHolder
    {
        //Slide
        SliderLayout slider;

        //Super Deal
        TextView textDay;
        TextView textHour;
        TextView textMinute;
        TextView textSecond;
        View countDownView;
        View dayView;
        View hourView;

        //Text
        TextView textTitle;

        //Product item
        TextView textStatus;
        TextView textProductName;
        TextView textListPrice;
        TextView textSellPrice;
        ImageView productImage;
        TextView textDiscount;
        LinearLayout discountView;
        View itemContainer;

        //Category list
        RecyclerView recyclerView;

        //image
        ImageView image;

        //category
        ImageView categoryIcon;
        TextView categoryName;
        View categoryItemView;


        public HomeViewHolder(View itemView, int type) {
            super(itemView);
            if (type == 3) //slide
            {
                slider = itemView.findViewById(R.id.sliderLayout);
                // The page indicator comes from the same layout and is attached once, when the
                // holder is created.
                slider.setCustomIndicator((PagerIndicator)itemView.findViewById(R.id.custom_indicator));
            }
            else if (type == 4)
            {
                textDay = itemView.findViewById(R.id.textDay);
                textHour = itemView.findViewById(R.id.textHour);
                textMinute = itemView.findViewById(R.id.textMinute);
                textSecond = itemView.findViewById(R.id.textSecond);
                countDownView = itemView.findViewById(R.id.countDownView);
                dayView = itemView.findViewById(R.id.dayView);
                hourView = itemView.findViewById(R.id.hourView);
            }
            else if (type == 7)
            {
                textTitle = itemView.findViewById(R.id.textTitle);
            }
            else if (type == 5) //product item
            {
                textStatus = itemView.findViewById(R.id.textStatus);
                textProductName = itemView.findViewById(R.id.textProductName);
                textListPrice = itemView.findViewById(R.id.textListPrice);
                textSellPrice = itemView.findViewById(R.id.textSellPrice);
                productImage = itemView.findViewById(R.id.imageProduct);
                textDiscount = itemView.findViewById(R.id.textDiscount);
                discountView = itemView.findViewById(R.id.discountView);
                itemContainer = itemView.findViewById(R.id.item);
            }
            else if (type == 9)
            {
                recyclerView = itemView.findViewById(R.id.recyclerView);
                // The spacing decoration and horizontal layout manager are set here, once per
                // holder, so rebinding a row does not stack decorations.
                recyclerView.addItemDecoration(new SpacingItemDecoration(AppUtils.getDimensionPixels(R.dimen.grid_spacing_xx_small)));
                LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
                layoutManager.setOrientation(RecyclerView.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
            }
            else if (type == 12)
            {
                image = itemView.findViewById(R.id.cellImage);
            }
            else if (type == 6)
            {
                categoryIcon = itemView.findViewById(R.id.imgCategoryIcon);
                categoryName = itemView.findViewById(R.id.textCategoryName);
                // categoryItemView is the child with id itemView; onBindViewHolder puts the
                // category tap on it.
                categoryItemView = itemView.findViewById(R.id.itemView);
            }
            else if (type == 13)
            {
                image = itemView.findViewById(R.id.cellImage);
            }
            else if (type == 14)
            {
                image = itemView.findViewById(R.id.imgThumbnail);
                textTitle = itemView.findViewById(R.id.textTitle);
                // Type 14's tap target is the child with id itemView, while type 5 uses the child
                // with id item.
                itemContainer = itemView.findViewById(R.id.itemView);
            }
            else if (type == 15)
            {
                image = itemView.findViewById(R.id.imgThumbnail);
                textTitle = itemView.findViewById(R.id.textTitle);
            }
        }
    }

}
