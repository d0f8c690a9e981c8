/*
 * Lets the user type a group name and returns it to the caller under "groupName" with result code
 * 20; cancel finishes without setting a result. When the activity is recreated from saved state,
 * it hands off to GNUtilFunction.ReLogin and builds no views.
 */
package aldaza.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import aldaza.com.util.GNUtilFunction;
import aldaza.osp.android.R;
import aldaza.osp.android.R;

public class NewGroupActivity extends Activity implements View.OnClickListener{
    private Button m_btnOk=null;
    private Button m_btnCancel=null;
    private EditText m_editName=null;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Views are only wired on a fresh start, so no button exists to click after this early
        // return.
        if(null!= savedInstanceState){
            GNUtilFunction.ReLogin(this);
            return;
        }
        setContentView(R.layout.new_group);
        m_editName=(EditText)this.findViewById(R.id.edit_new_group_name);
        m_btnOk=(Button)this.findViewById(R.id.btn_ok);
        m_btnCancel=(Button)this.findViewById(R.id.btn_cancel);
        m_btnOk.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.btn_ok){
            String sName=m_editName.getText().toString();
            Intent intent=new Intent();
            intent.putExtra("groupName",sName);
            // 20 is the result code MainUserView.onActivityResult checks, where it is accepted
            // without action.
            this.setResult(20,intent);
            this.finish();
        }else if(v.getId()==R.id.btn_cancel){
            this.finish();
        }
    }
}
