/*
 * Supplies a ViewPager with one page per image path string. Each page is inflated from
 * item_image_slider and its picture is loaded by Picasso. The returned view also serves as the
 * page key, so isViewFromObject simply compares the two for equality.
 */
package zalvetra.com.user.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.squareup.picasso.Picasso
import zalvetra.com.user.R

class CarPagerAdapter(private val items: List<String>, private val context: Context) :
    PagerAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater =context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView: View = inflater.inflate(R.layout.item_image_slider, container, false)
        val imageView: AppCompatImageView = itemView.findViewById(R.id.slider_image)
        Picasso.get().load(items[position]).into(imageView)
        (container as ViewPager).addView(itemView, 0);
        return itemView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        (container as ViewPager).removeView(`object` as View)
    }
}
