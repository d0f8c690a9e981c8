/*
 * Shows one user's details, passed as nine string extras (ID, computer, contacter, phone, company
 * and four service fields), and can start a remote session for that user. The remote button reads
 * the ID back from the displayed text, passes it to MainActivity under "ID" and closes this
 * screen; the back button only closes it. A restore from saved state goes to
 * GNUtilFunction.ReLogin instead of building the screen.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

public class UserInfoActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(null!= savedInstanceState){
            GNUtilFunction.ReLogin(this);
            return;
        }
        this.setContentView(R.layout.user_info);
        // initView must run after setContentView, since it looks up views in this layout.
        this.initView();
        ((ImageButton)this.findViewById(R.id.left_button)).
                setOnClickListener(this);
        ((Button)this.findViewById(R.id.btn_remote)).
                setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_button) {
            this.finish();
        } else if (v.getId() == R.id.btn_remote) {
            // The ID comes from the on-screen TextView that initView filled with the "ID" extra.
            String sID = ((TextView) this.findViewById(R.id.user_id)).getText().toString();
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("ID", sID);
            startActivity(intent);
            this.finish();
            return;
        }
    }

    protected void initView() {
        // All nine keys are read; each of MainUserView's three launch paths puts all nine, using
        // empty strings for the service fields when no company data was fetched.
        Bundle bundle = this.getIntent().getExtras();
        String sID = (String) bundle.get("ID");
        String sComputer = (String) bundle.get("computer");
        String sContacter = (String) bundle.get("contacter");
        String sPhone = (String) bundle.get("phone");
        String sCompany = (String) bundle.get("company");
        String sStart = (String) bundle.get("service_start");
        String sEnd = (String) bundle.get("service_end");
        String sFee = (String) bundle.get("service_fee");
        String sTimes = (String) bundle.get("service_times");
        TextView textView = (TextView) this.findViewById(R.id.user_id);
        textView.setText(sID);
        textView = (TextView) this.findViewById(R.id.host_note);
        textView.setText(sComputer);
        textView = (TextView) this.findViewById(R.id.contacter);
        textView.setText(sContacter);
        textView = (TextView) this.findViewById(R.id.contact_way);
        textView.setText(sPhone);
        textView = (TextView) this.findViewById(R.id.company_name);
        // An empty company shows the empty_company string instead of a blank field.
        if (sCompany.isEmpty())
            textView.setText(this.getString(R.string.empty_company));
        else
            textView.setText(sCompany);
        textView = (TextView) this.findViewById(R.id.start_service);
        textView.setText(sStart);
        textView = (TextView) this.findViewById(R.id.end_service);
        textView.setText(sEnd);
        textView = (TextView) this.findViewById(R.id.service_fee);
        textView.setText(sFee);
        textView = (TextView) this.findViewById(R.id.service_number);
        textView.setText(sTimes);
    }
}
