package com.gallenex.mymohid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.salat.MainSalatActivity;

/**
 * Drawer list with one header at position 0 followed by one row per title, each row opening a
 * screen picked by its position.
 */
public class NavDrawerAdapter
        extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder> {

    private String[] mNavTitles; // String Array to store the passed titles
    private int[] mIcons;       // Integer Array to store the passed icons resource values
    private String name;        //String Resource for header at 0th index
    private String email;        //String Resource for Email at the header view
    private int profile;        // int Resource for Profile Image at header view at 0th index
    private String phone;
    private String address;
    private static final int TYPE_HEADER = 0;  // Integer constants to differentiate between Header View and other Views.
    private static final int TYPE_ITEM = 1;

    private final DrawerLayout navDrawer;

    NavDrawerAdapter(String Titles[], int[]  Icons, String Name, String Email, String Phone, String MAddress, int Profile, DrawerLayout dl){
        mNavTitles=Titles;                //Passing the navigation drawer varaibles to the variables of the adapter class
        mIcons=Icons;
        name = Name;
        email = Email;
        phone = Phone;
        address = MAddress;
        profile=Profile;
        this.navDrawer = dl;
    }

    @Override//Below first we ovverride the method onCreateViewHolder which is called when the ViewHolder is created
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // Creating a ViewHolder which inflates the item_row or header xml and passes the view to the ViewHolder
        // Any viewType other than the two constants returns null; getItemViewType only ever gives
        // those two.
        ViewHolder vhHeader = null;

        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false); //Inflating the layout
            vhHeader = new ViewHolder(v, viewType, parent.getContext(), navDrawer);  //Creating ViewHolder and passing the object of type view
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false); //Inflating the layout
            vhHeader = new ViewHolder(v, viewType, parent.getContext(), navDrawer);  //Creating ViewHolder and passing the object of type view
        }

        return vhHeader;
    }

    @Override //Next we override a method which is called when the item in a row is needed to be displayed
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holderid is 1 for rows and 0 for the header, set in the ViewHolder constructor from the
        // view type.
        if (holder.Holderid ==1) {
            // Row at position p shows title p-1 because position 0 is the header; mNavTitles and
            // mIcons must be the same length or a row throws ArrayIndexOutOfBounds.
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of my titles
            holder.imageView.setImageResource(mIcons[position -1]);// Settimg the image with array of icons
        } else {
            holder.profile.setImageResource(profile);          // Similarly we set the resources for header view
            holder.mName.setText(name);
            holder.email.setText(email);
            holder.phone.setText(phone);
            holder.address.setText(address);
        }
    }

    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty titles array still shows the header alone.
        return mNavTitles.length+1; // the number of items in the list will be +1 the titles including the header view.
    }


    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    // Creating a ViewHolder which extends the RecyclerView View Holder
    // ViewHolder are used to to store the inflated views in order to recycle them
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView textView;
        ImageView imageView;
        ImageView profile;
        TextView mName;
        TextView email;
        TextView phone;
        TextView address;
        int Holderid;
        Context contxt;

        DrawerLayout drawer;

        public ViewHolder(View itemView,int ViewType, Context c, DrawerLayout dl) {                 // Creating ViewHolder constructor with View and viewType As a parameter
            super(itemView);
            contxt = c;
            drawer = dl;
            // Every row, header included, gets the item click handler; the header's own views take
            // their own clicks.
            itemView.setOnClickListener(this);
            itemView.setClickable(true);

            if(ViewType == TYPE_ITEM) {
                textView = (TextView) itemView.findViewById(R.id.rowText);   // Creating TextView object with the id of textView from item_row.xml
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);// Creating ImageView object with the id of ImageView from item_row.xml
                Holderid = 1;                                               // setting holder id as 1 as the object being populated are of type item row
            } else{
                mName = (TextView) itemView.findViewById(R.id.m_name_slider);
                // Tapping the name opens the masjid_url string resource, while tapping the profile
                // image opens the m_site preference.
                mName.setOnClickListener(new TextView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("MMHD","PROFILE PICTURE CLICKED ...");
                        String url = contxt.getResources().getString(R.string.masjid_url);
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        contxt.startActivity(i);
                    }
                });

                email = (TextView) itemView.findViewById(R.id.email);
                email.setOnClickListener(new TextView.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        // EXTRA_EMAIL takes an array of recipients; here it holds only the address
                        // currently shown in the header.
                        String[] toArr = {email.getText().toString()};
                        Log.d("MMHD","EMAIL CLICKED ...");
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, toArr);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Message for "+contxt.getResources().getString(R.string.masjid_name));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\nThis message is sent from Mobile app of "+contxt.getResources().getString(R.string.masjid_name)+"\n Powered by SampleApp a product of Example Software (www.vendor.example)");
                        emailIntent.setType("text/plain");

                        contxt.startActivity(emailIntent);
                    }
                });
                phone = (TextView) itemView.findViewById(R.id.masjidPhone);

                phone.setOnClickListener(new TextView.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String phoneNum =  phone.getText().toString();
                        Log.d("MMHD","PHONE CLICKED ...");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:"+phoneNum));
                        contxt.startActivity(callIntent);
                    }
                });
                address = (TextView) itemView.findViewById(R.id.masjidAddress);
                address.setOnClickListener(new TextView.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String destMarker = address.getText().toString();
                        Log.d("MMHD","ADDRESS CLICKED ...");
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(destMarker));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Pinned to the Google Maps package; if that app is missing, startActivity
                        // finds no handler for the intent.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        contxt.startActivity(mapIntent);
                    }
                });
                profile = (ImageView) itemView.findViewById(R.id.circleView);// Creating Profile imageview object.
                profile.setOnClickListener(new ImageView.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("MMHD","PROFILE PICTURE CLICKED ...");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contxt);
                        String url = prefs.getString("m_site","");
                        // stored site address uses "-/" in place of ":/"
                        url = url.replace("-/",":/");
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        contxt.startActivity(i);
                    }
                });
                Holderid = 0;                                                // Setting holder id = 0 as the object being populated are of type header view
            }
        }

        @Override
        public void onClick(View view) {
            Log.d("MMHD","CLICKED ...");
            // Menu actions are fixed to adapter positions, so reordering the titles array without
            // changing these cases opens the wrong screens. Position 5 and any position past 7
            // fall to the default toast.
            int itemNum = getPosition();
            Intent i;
            // The drawer is closed before any branch runs, so even header clicks and "coming soon"
            // rows close it.
            this.drawer.closeDrawers();
            switch (itemNum){
                case 0:
                    break;
                case 1:
                    i = new Intent(contxt,DonationCategoriesActivity.class);
                    contxt.startActivity(i);
                    break;
                case 2:
                    i = new Intent(contxt, ProgramActivity.class);
                    contxt.startActivity(i);
                    break;
                case 3:
                    String frTemp = PreferenceManager.getDefaultSharedPreferences(view.getContext()).getString("fr_details","");
                    // An empty or never-stored fr_details shows the toast instead of opening the
                    // fundraiser screen.
                    if(!frTemp.equals("")){
                        // fr_details is read as colon-separated fields ahead of the first '?'; the
                        // first field "No Event" means no fundraiser, and then the drawer closes
                        // with nothing opened.
                        String[] tempArr = frTemp.split("\\?")[0].split(":");
                        if(tempArr[0].equals("No Event")){
                        } else{
                            i = new Intent(contxt, MainFRActivity.class);
                            contxt.startActivity(i);
                        }
                        break;
                    }
                    else{
                        Toast.makeText(view.getContext(),"No Fundraiser found !",Toast.LENGTH_LONG).show();
                        break;
                    }
                case 4:
                    i = new Intent(contxt, MainSalatActivity.class);
                    contxt.startActivity(i);
                    break;
                case 6:
                    i = new Intent(contxt, AnnouncementActivity.class);
                    contxt.startActivity(i);
                    break;
                case 7:
                    i = new Intent(contxt, SettingsPref.class);
                    i.putExtra("menu_type",R.xml.prefs); //main app preferences to display
                    contxt.startActivity(i);
                    break;
                default:
                    Toast.makeText(contxt, "COMING SOON ....", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
