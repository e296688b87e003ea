/*
 * Shows a bar for applying or discarding pending changes. init inflates the confirmation_message
 * layout straight into this view and finds the apply, discard and warning text views. It then
 * wires the two click handlers to the listener given through setListener, and taps do nothing
 * until a listener is set. start plays a half-second slide down by the view's height, keeps it at
 * the end position and makes the view visible. A discard tap hides the view before notifying the
 * listener, while a confirm tap leaves visibility to the listener.
 */
package br.com.telrarel.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.telrarel.R;

public class ConfirmationChangesView extends RelativeLayout {
    Context mContext;
    private ConfirmationChangesViewListener mListener;
    private TextView confirmTextView;
    private TextView discardTextView;
    private TextView warningTextView;
    private ConfirmationChangesType mType;
    private View root;

    public void setType(ConfirmationChangesType mType) {
        this.mType = mType;
    }

    public enum ConfirmationChangesType
    {
        LABEL, CATEGORY
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ConfirmationChangesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ConfirmationChangesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConfirmationChangesView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context); // link Java class with XML layout
    }

    public ConfirmationChangesView(Context context){
        super(context);
        init(context);
    }

    public void start()
    {
        //Setups it for animation
        TranslateAnimation animate = new TranslateAnimation(0,0,0,this.root.getHeight());
        // The height is read at call time and is zero before layout, so start must run after
        // measuring for the slide to move. For example, a 120-pixel-high bar moves 120 pixels down
        // over 500 ms, and setFillAfter keeps it there after the animation ends.
        animate.setDuration(500);
        animate.setFillAfter(true);
        this.startAnimation(animate);
        //Starts and makes the view visible
        this.setVisibility(View.VISIBLE);
    }

    public void init(Context context) {
        // Inflation uses the application context rather than the one passed to the constructor.
        mContext = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Because attach is true, inflate adds the layout's content to this view and returns this
        // view itself. So root is this layout, and its height is the whole bar's height.
        root = inflater.inflate(R.layout.confirmation_message, this, true);
        confirmTextView = (TextView) root.findViewById(R.id.confirmation_message_apply);
        discardTextView = (TextView) root.findViewById(R.id.confirmation_message_discard);
        warningTextView = (TextView) root.findViewById(R.id.confirmation_message_warning);
        // Apply only forwards the tap. Hiding the bar, if needed, is up to confirm.
        confirmTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mListener != null)
                    mListener.confirm();
            }
        });

        discardTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(mListener != null)
                {
                    // The bar goes to GONE before discardAll runs, so the listener sees it already
                    // hidden. Without a listener, the bar stays visible.
                    ConfirmationChangesView.this.setVisibility(View.GONE);
                    mListener.discardAll();
                }
            }
        });

    }
    public void setListener(ConfirmationChangesViewListener listener) {
        this.mListener = listener;
    }

    /**
     * confirm is called for a tap on the apply text, and discardAll for a tap on the discard text.
     */
    public interface ConfirmationChangesViewListener
    {
        void confirm();
        void discardAll();
    }

    /**
     * warningTextView is set in init, which every constructor calls, so this works right after
     * construction.
     */
    public void setWarningMessage(String warningMessage) {
        warningTextView.setText(warningMessage);
    }


}
