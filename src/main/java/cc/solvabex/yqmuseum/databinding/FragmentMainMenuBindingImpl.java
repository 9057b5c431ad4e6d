/*
 * Sets the minePhone text from the bound user and wires one click listener to six menu entries.
 * setUser sets dirty bit 0x1, setClickListener sets 0x2 and invalidateAll sets 0x4, each followed
 * by a rebind request. executeBindings takes the flags and adds derived bits in its local copy.
 * These are 0x8 or 0x10 for whether the nickname is null, and 0x20 or 0x40 for whether it is null
 * or empty, so user.phone is read only when it will be shown. The text is refreshed under mask 0x5
 * and the listeners under mask 0x6.
 */
package cc.solvabex.yqmuseum.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import cc.solvabex.yqmuseum.BR;
import cc.solvabex.yqmuseum.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FragmentMainMenuBindingImpl extends FragmentMainMenuBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only mine_header has no binding expression, so it alone is found by id, in slot 8.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mine_header, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private OnClickListenerImpl mClickListenerOnClickAndroidViewViewOnClickListener;

    public FragmentMainMenuBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent,
                                       @NonNull View root) {
        // A count of 9 gives slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentMainMenuBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots: minePhone 1, mineBaobei 2, mineHuodong 3, mineJingqu 4, mineFavorite 5,
        // mineBaoming 6, mineSetting 7.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (CircleImageView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // mineHeader came from the id map and keeps its tag.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mineBaobei.setTag(null);
        this.mineBaoming.setTag(null);
        this.mineFavorite.setTag(null);
        this.mineHuodong.setTag(null);
        this.mineJingqu.setTag(null);
        this.minePhone.setTag(null);
        this.mineSetting.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 falls inside both 0x5 and 0x6, so a full invalidation refreshes the text and
                // the listeners.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any pending bit, including 0x4 from invalidateAll, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only user and clickListener are accepted; any other id is rejected.
        if (BR.user == variableId) {
            setUser((cc.solvabex.yqmuseum.user.UserBean) variable);
        }
        else if (BR.clickListener == variableId) {
            setClickListener((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setUser(@Nullable cc.solvabex.yqmuseum.user.UserBean User) {
        this.mUser = User;
        synchronized(this) {
            // 0x1 matches only mask 0x5, so a new user refreshes the text but not the listeners.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }
    @Override
    public void setClickListener(@Nullable android.view.View.OnClickListener ClickListener) {
        this.mClickListener = ClickListener;
        synchronized(this) {
            // 0x2 matches only mask 0x6, so only the listeners are rebound.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickListener);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock keeps setter calls made during this pass for the next one.
            mDirtyFlags = 0;
        }
        cc.solvabex.yqmuseum.user.UserBean user = mUser;
        android.view.View.OnClickListener clickListener = mClickListener;
        cc.solvabex.yqmuseum.databinding.FragmentMainMenuBindingImpl.OnClickListenerImpl clickListenerOnClickAndroidViewViewOnClickListener = null;
        java.lang.String userNickname = null;
        boolean userNicknameNull = false;
        boolean userNicknameLength0 = false;
        boolean userNicknameNullOrEmpty = false;
        java.lang.String userPhone = null;
        java.lang.String minePhoneText = null;

        // Example: setUser alone gives 0x1, and 0x1 & 0x5 is nonzero, so the nickname is read.
        if ((dirtyFlags & 0x5L) != 0) {


                // A null user leaves the nickname null, and later the phone too, so the text
                // becomes null.
                if (user != null) {
                    // read user.nickname
                    userNickname = user.nickname;
                }


                // read (user.nickname) == (null)
                userNicknameNull = (userNickname) == (null);
            // The derived bits go only into the local copy, never into mDirtyFlags, so they last
            // for this pass alone.
            if((dirtyFlags & 0x5L) != 0) {
                if(userNicknameNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
            if ((dirtyFlags & 0x6L) != 0) {

                    // A null listener leaves the local null, which clears the handlers on all six
                    // entries.
                    if (clickListener != null) {
                        if (mClickListenerOnClickAndroidViewViewOnClickListener == null) {
                            mClickListenerOnClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        clickListenerOnClickAndroidViewViewOnClickListener = mClickListenerOnClickAndroidViewViewOnClickListener.setValue(clickListener);
                    }
          }
        // Bit 0x8 is set only for a non-null nickname, so its length is measured only then.
        if ((dirtyFlags & 0x8L) != 0) {

                // read user.nickname.length() == 0
                userNicknameLength0 = ((userNickname != null) ? userNickname.length() : 0) == 0;
        }
            // A null nickname short-circuits to true; otherwise the empty-length check decides.
            if ((dirtyFlags & 0x5L) != 0) {

                    // read (user.nickname == null) || (user.nickname.length() == 0)
                    userNicknameNullOrEmpty = userNicknameNull ? true : userNicknameLength0;
                // 0x40 marks that the phone will be shown; 0x20 marks that the nickname will be.
                if((dirtyFlags & 0x5L) != 0) {
                    if(userNicknameNullOrEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
            }
        // Example: nickname "" gives 0x8, then length 0 gives 0x40, so the phone is read and
        // shown. Nickname "abc" gives 0x20, so the phone is skipped.
        if ((dirtyFlags & 0x40L) != 0) {

                if (user != null) {
                    // read user.phone
                    userPhone = user.phone;
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

                // show the phone number when the nickname is missing or empty
                minePhoneText = userNicknameNullOrEmpty ? (userPhone) : (userNickname);
        }
        // minePhone and mineHeader get no listener; only the six entries below do.
        if ((dirtyFlags & 0x6L) != 0) {
            this.mineBaobei.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.mineBaoming.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.mineFavorite.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.mineHuodong.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.mineJingqu.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
            this.mineSetting.setOnClickListener(clickListenerOnClickAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            // Runs for a user change or a full invalidation, including with null text when no user
            // is set.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.minePhone, minePhoneText);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so nothing triggers a rebind here.
        return false;
    }

    // Listener Stub Implementrations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private android.view.View.OnClickListener value;
        /**
         * Returns null for a null delegate, so no wrapper is attached; otherwise it returns this.
         */
        public OnClickListenerImpl setValue(android.view.View.OnClickListener value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to the shared listener, which can then tell the six entries
            // apart.
            this.value.onClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): clickListener
        flag 2 (0x4L): null
        flag 3 (0x8L): user.nickname != null
        flag 4 (0x10L): user.nickname == null
        flag 5 (0x20L): user.nickname is neither null nor empty
        flag 6 (0x40L): user.nickname is null or empty
    flag mapping end*/
}
