/*
 * Feeds a list of Book objects to a list view, one row per book, showing name, description and
 * writer and decoding the cover from Base64 when one is present. Rows are recycled: a convertView
 * is reused and every field is set again on each call.
 */
package com.example.booklassfreenovel.ui.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.booklassfreenovel.R;

import java.util.List;

//首页小说列表的适配器：书名、描述、作者 | 分类、封面
public class MyAdapter extends BaseAdapter {
    // the fragments add the next pages to this very list and then call notifyDataSetChanged
    private List<Book> list;

    public MyAdapter(List<Book> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflated with attachToRoot false because the list view adds the row itself.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_student_item, parent, false);
        }
        Book book = list.get(position);
        ((TextView) view.findViewById(R.id.student_name)).setText(book.getbookName());
        ((TextView) view.findViewById(R.id.student_desc)).setText(book.getbookDesc());
        ((TextView) view.findViewById(R.id.student_writer)).setText(book.getbookWriter());
        ImageView image = view.findViewById(R.id.student_image);
        String bookImage = book.getbookImage();
        // Very short strings count as no image, e.g. a 4-character value hides the cover.
        if (bookImage != null && bookImage.length() > 10) {
            /*将字符串转换成Bitmap类型*/
            byte[] bytes = Base64.decode(bookImage, Base64.DEFAULT);
            // decodeByteArray returns null when the bytes are not a decodable image, and the view
            // is then left empty but visible.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
        } else {
            // A recycled row may still hold another book's cover, so the image is cleared and
            // hidden here.
            image.setImageDrawable(null);
            image.setVisibility(View.GONE);
        }
        return view;
    }
}
