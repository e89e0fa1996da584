/*
 * Shows a seven-page walkthrough of the ordering steps, each page an image and a caption inflated
 * from how_order_item_view. The pager calls instantiateItem to build a page, uses the returned
 * view as that page's key in isViewFromObject, and hands the same view back to destroyItem to
 * remove it.
 */
package com.renvovia.tohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.renvovia.tohome.R;

public class HowOrderPagerAdapter extends PagerAdapter {

    /**
     * Used only to get a LayoutInflater when a page is built.
     */
    Context context;

    public HowOrderPagerAdapter(Context c){
        this.context = c;
    }


    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key returned by instantiateItem is the page view itself, so a page matches its key
        // only when both are the same view.
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // attachToRoot is false so the layout params come from container but the view is not added
        // yet; the explicit addView below attaches it exactly once.
        View view = layoutInflater.inflate(R.layout.how_order_item_view, container, false);
        ImageView v = view.findViewById(R.id.image);
        TextView t = view.findViewById(R.id.textTitle);

        // Each position from 0 to 6 pairs drawable info_shop_N with its caption, so position 3
        // shows info_shop_3. A position outside that range would keep the layout's default image
        // and text.
        if(position == 0){
            v.setImageResource(R.drawable.info_shop_0);
            t.setText("สมัครสมาชิก / เข้าสู่ระบบ");
        }
        if(position == 1){
            v.setImageResource(R.drawable.info_shop_1);
            t.setText("เลือกสินค้าที่ต้องการและกดปุ่ม \"สั่งซื้อ\"");
        }
        if(position == 2){
            v.setImageResource(R.drawable.info_shop_2);
            t.setText("เพิ่มหรือลดจำนวนสินค้าและกด \"ขั้นตอนถัดไป\"");
        }
        if(position == 3){
            v.setImageResource(R.drawable.info_shop_3);
            t.setText("ตรวจสอบรหัสส่วนลดและข้อมูลที่อยู่จัดส่ง");
        }
        if(position == 4){
            v.setImageResource(R.drawable.info_shop_4);
            t.setText("เลือกวิธีการชำระเงิน | จัดส่ง");
        }
        if(position == 5){
            v.setImageResource(R.drawable.info_shop_5);
            t.setText("ตรวจสอบข้อมูลและยืนยันการสั่งซื้อ");
        }
        if(position == 6){
            v.setImageResource(R.drawable.info_shop_6);
            t.setText("การสั่งซื้อเสร็จสมบูรณ์");
        }
        // The pager expects instantiateItem to put the page into container itself.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Must equal the number of positions handled in instantiateItem.
        return 7;
    }
}
