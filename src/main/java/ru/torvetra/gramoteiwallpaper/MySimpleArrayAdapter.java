/*
 * Array adapter for a menu list that shows each label in black with an icon chosen by the label's
 * exact text.
 */
package ru.torvetra.gramoteiwallpaper;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.torvetra.gramoteikids.R;

public class MySimpleArrayAdapter extends ArrayAdapter<String> {
  private final Context context;
  private final String[] values;

    public MySimpleArrayAdapter(Context context, String[] values) {
    super(context, R.layout.wallrowlayout, values);
    this.context = context;
    this.values = values;
  }


  @Override

  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated on every call; convertView is not reused.
    View rowView = inflater.inflate(R.layout.wallrowlayout, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.label);
    ImageView imageView = (ImageView) rowView.findViewById(R.id.ico);
    textView.setText(values[position]);

    // pick the icon for each menu item
    String s = values[position];
    
    // Matching is exact and case-sensitive; a label not listed keeps whatever image the row layout
    // sets.
    if (s.equals("Толкование слова")) {
      imageView.setImageResource(R.drawable.smile);
    }

    if (s.equals("Настройки")) {
        imageView.setImageResource(R.drawable.pref);
      }
    
    if (s.equals("Следующее слово")) {
        imageView.setImageResource(R.drawable.right);
    }
    
    if (s.equals("Играть в Грамотей!")) {
        imageView.setImageResource(R.drawable.cup);
    }
    
    if (s.equals("Группа Вконтакте")) {
        imageView.setImageResource(R.drawable.vk);
    }
    
    if (s.equals("Группа Facebook")) {
        imageView.setImageResource(R.drawable.vk);
    }
    
    if (s.equals("Следующее изображение")) {
        imageView.setImageResource(R.drawable.gl);
    }
    
	// Every row gets black text.
	int color = Color.BLACK;

    textView.setTextColor(color);
    
    return rowView;
  }
}
