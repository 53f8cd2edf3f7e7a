/*
 * Binds a list of SettingBean entries into settings rows, each with an icon, a title, and either a
 * version label or an arrow icon. The row at position 4 gets a two-line styled title built from a
 * string resource and the item's name. The entry with id 7 shows the application version and
 * ignores clicks. Every other row click passes the entry id to the ItemClickListener, so that
 * listener must be set before such a click.
 */
package mobi.alriro.common.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mobi.alriro.common.R;
import mobi.alriro.common.application.FotoCollageApplication;
import mobi.alriro.common.listener.ItemClickListener;
import mobi.alriro.common.state.SettingBean;

public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.SettingHolder> {

    private Context context=null;
    private Activity activity=null;
    private List<SettingBean> items;

    public ItemClickListener onItemClickListener;
    /**
     * The same object is cast to both Context and Activity, so it must be an Activity or the
     * constructor throws ClassCastException. The items list is kept by reference, not copied, so
     * later changes to it show after a notify call.
     */
    public SettingAdapter(Object object, List<SettingBean> items){
        context=(Context)object;
        activity=(Activity)object;
        this.items=items;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the row's root layout params are generated
        // by the RecyclerView.
        View view= LayoutInflater.from(context).inflate(R.layout.item_setting, parent,false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        final SettingHolder h = holder;
        final int itemPokitionx;
        final SettingBean item = items.get(position);
        itemPokitionx = position;
        // the save path entry shows the current path in small grey text below its title
        if (itemPokitionx==4) {
            String  s=context.getResources().getString(R.string.settingsavepath);
            SpannableString string = new SpannableString(s);
            // Sizes are in dp because the second AbsoluteSizeSpan argument is true; for a name
            // such as /DCIM/Collage the text becomes the title at 16dp, a line break, then the
            // path at 10dp in grey.
            string.setSpan(
                    new AbsoluteSizeSpan(16, true),
                    0,
                    string.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString stringsavepath = new SpannableString(item.getItemName());
            stringsavepath.setSpan(
                    new AbsoluteSizeSpan(10, true),
                    0,
                    stringsavepath.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringsavepath.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#959595")),
                    0,
                    stringsavepath.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder finalspannable = new SpannableStringBuilder();
            finalspannable.append(string);
            finalspannable.append("\n");
            finalspannable.append(stringsavepath);
            h.name.setText(finalspannable);
        }else{
            h.name.setText(item.getNameResource());
        }
        // Typeface and icon are set on every bind because recycled holders keep whatever the
        // previous row set.
        h.name.setTypeface(FotoCollageApplication.mainTypeface);
        h.icon.setImageResource(item.getImageResource());

        // A status entry shows the version label instead of the arrow; both branches set both
        // views, so a recycled row never shows both.
        if(item.isStatus()){
            h.versionText.setVisibility(View.VISIBLE);
            h.goIcon.setVisibility(View.GONE);
        }else {
            h.versionText.setVisibility(View.GONE);
            h.goIcon.setVisibility(View.VISIBLE);
        }
        // The version label text is written only for the entry with id 7, using the application
        // version string.
        if(item.getId()==7){
            h.versionText.setText(FotoCollageApplication.appVersion);
        }

        h.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the version entry is not clickable
                if(item.getId()==7){
                    return;
                }
                onItemClickListener.OnItemClik(v,item.getId());
            }
        });
    }
    public void setOnItemClickListener( ItemClickListener itemClickListener){
        this.onItemClickListener=itemClickListener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views, looked up once at creation, so binding avoids repeated findViewById
     * calls.
     */
    class SettingHolder extends RecyclerView.ViewHolder{

        private ImageView icon;
        private TextView name;
        private TextView versionText;
        private LinearLayout itemLayout;
        private ImageView goIcon;

        public SettingHolder(View itemView) {
            super(itemView);
            icon=(ImageView)itemView.findViewById(R.id.iv_icon);
            name=(TextView)itemView.findViewById(R.id.tv_name);
            itemLayout=(LinearLayout) itemView.findViewById(R.id.ll_item);
            goIcon=(ImageView)itemView.findViewById(R.id.iv_go);
            versionText=(TextView)itemView.findViewById(R.id.tv_version);
        }
    }


    @Override
    public long getItemId(int position){
        // Row ids are their positions, so an id identifies a slot rather than a particular
        // SettingBean.
        return position;
    }
}
