package cm.pass.sdk.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.pass.sdk.account.UserInfo;
import cm.pass.sdk.utils.AuthUtils;
import cm.pass.sdk.utils.Logger;
import cm.pass.sdk.utils.ResourceUtils;

import java.util.List;

/**
 * List adapter for choosing one account; a click marks that row as selected and forwards it to the
 * listener while enabled is true.
 */
public class AccountAdapter extends BaseAdapter {


    public List<UserInfo> accounts;

    public Context context;

    /**
     * -1 means no row is selected, so no loading bar shows until setSelector is called.
     */
    public int selectedPosition = -1;

    public OnAccountClickListener listener;

    public boolean enabled = true;

    public AccountAdapter(Context context, List<UserInfo> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View currentView = null;
        if (convertView == null) {
            holder = new ViewHolder();
            currentView = LayoutInflater.from(context)
                    .inflate(ResourceUtils.getLayoutId(context, "umcsdk_account_item"), null);
            holder.bindViews(currentView);
            currentView.setTag(holder);
        } else {
            currentView = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so every visibility must be set both ways each
        // time or a recycled row keeps its old state.
        holder.bindData(currentView, position);
        return currentView;
    }


    public void setSelector(int selectedPosition) {
        Logger.log("info", "setSelector value is " + selectedPosition);
        this.selectedPosition = selectedPosition;
        // Redraws all rows so the bar moves off the previous selection and onto the new one.
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setListener(OnAccountClickListener listener) {
        this.listener = listener;
    }

    public final class ViewHolder {
        public TextView textView;
        public TextView mobileText;
        public RelativeLayout buttonLayout;
        public ImageView loadingBar;

        public void bindViews(View currentView) {
            textView = (TextView) currentView.findViewById(ResourceUtils.getIdentifier(context, "umcsdk_account_item_text"));
            buttonLayout = (RelativeLayout) currentView.findViewById(ResourceUtils.getIdentifier(context, "umcsdk_account_item_btn"));
            mobileText = (TextView) currentView.findViewById(ResourceUtils.getIdentifier(context, "umcsdk_account_mobile_text"));
            loadingBar = (ImageView) currentView.findViewById(ResourceUtils.getIdentifier(context, "umcsdk_account_item_waitbar"));
        }

        public void bindData(View currentView, int position) {
            UserInfo userInfo = accounts.get(position);
            Logger.log("info", "userinfo is " + userInfo.getUserName() + ", accounts size is " + accounts.size());
            if (AuthUtils.isMobileAuthType(userInfo.getAuthType())) {
                //移动帐号，单独处理
                String userName = AuthUtils.maskUserName(userInfo.getUserName());
                textView.setText(userName);
                // The mobile label and the loading bar only show when there are two or more
                // accounts; with one account both stay hidden.
                mobileText.setVisibility(accounts.size() > 1 ? View.VISIBLE : View.GONE);
                if (selectedPosition == position && accounts.size() > 1) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the bar's space, so the row layout does not
                    // shift when selection changes.
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            } else {
                String userName = AuthUtils.maskUserName(userInfo.getUserName());
                textView.setText(userName);
                mobileText.setVisibility(AuthUtils.isMobileAuthType(userInfo.getAuthType()) && accounts.size() > 1 ? View.VISIBLE : View.GONE);
                if (selectedPosition == position && accounts.size() > 1) {
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    loadingBar.setVisibility(View.INVISIBLE);
                }
            }


            // A new listener is set on each bind, so a recycled view reports its current position,
            // not the one it was first made for.
            buttonLayout.setOnClickListener(new ItemClickListener(currentView, position));
        }
    }

    public final class ItemClickListener implements View.OnClickListener {

        public int position;

        public View itemView;

        public ItemClickListener(View itemView, int position) {
            this.itemView = itemView;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // While disabled, clicks neither change the selection nor reach the listener.
            if (enabled) {
                try {
                    // The selection is set before the callback; any exception, including a null
                    // listener, is swallowed after the selection has already changed.
                    setSelector(position);
                    listener.onAccountClick(itemView, position);
                } catch (Exception e) {

                }
            }
        }
    }


    public interface OnAccountClickListener {
        void onAccountClick(View view, int position);
    }

}
