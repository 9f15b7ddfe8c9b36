/*
 * Turns a list of language names into rows, marking the row at selectedIndex with a visible
 * checkmark and a blue text colour, and all other rows with a hidden checkmark and light gray
 * text. Row data comes from the items list held here, not from the ArrayAdapter's own storage,
 * which is why getCount is overridden.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class LanguageAdapter extends ArrayAdapter<String>
{
	  private Context context;
	  private List<String> items;
	  private int selectedIndex;
	  
	  public LanguageAdapter(Context context, int resource, List<String> items, int selectedIndex) 
	  {
		  // The superclass is given no objects; the row count and row text both come from items.
		  super(context, resource);
	      this.context = context;
	      this.items = items;
	      this.selectedIndex = selectedIndex;
	  }
	  
	  @Override
	  public int getCount() {
		  return items.size();
	  }
	  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
	    View row = convertView;
	    
	    // Recycled rows are reused; the two checks below together cover every position, so a
	    // reused row never keeps the checkmark or colour of its earlier position.
	    if(row == null)
	    {
	      LayoutInflater inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      row=inflater.inflate(R.layout.list_item, parent, false);
	    }
	    
	    TextView itemName = (TextView)row.findViewById(R.id.list_item);
	    itemName.setText(items.get(position));
	    
	    // A selectedIndex of -1 matches no position, so every row then gets the gray style.
	    if(position == selectedIndex)
	    {
		    ImageView imageIcon = (ImageView)row.findViewById(R.id.checkmark);
		    imageIcon.setVisibility(View.VISIBLE);
		    itemName.setTextColor(context.getResources().getColor(R.color.launcher_blue));
	    }
	    
	    
	    if(position != selectedIndex)
	    {
		    ImageView imageIcon = (ImageView)row.findViewById(R.id.checkmark);
		    imageIcon.setVisibility(View.INVISIBLE);
		    itemName.setTextColor(context.getResources().getColor(R.color.launcher_light_gray));
	    }
	    
	    return row;
	  }
	  
}
