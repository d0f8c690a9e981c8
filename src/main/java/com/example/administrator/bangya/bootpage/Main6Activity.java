/*
 * Settings screen that shows the current static server configuration from APIddress and Internet
 * and writes the user's choices back when the button is pressed, then closes. The first box drives
 * two flags together, the text field replaces three address fields at once, and the second box
 * picks one of two XMPP service names.
 */
package com.example.administrator.bangya.bootpage;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.administrator.bangya.R;
import com.example.api.APIddress;
import com.example.api.Internet;

public class Main6Activity extends AppCompatActivity {
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.checkBox2)
    CheckBox checkBox2;
    @BindView(R.id.edit)
    EditText edit;
    @BindView(R.id.button)
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main6);
        ButterKnife.bind(this);
        if(APIddress.ishuidu){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }
        // Checked only when the service name equals the first of the two values that onViewClicked
        // writes.
        if(Internet.XMPP_SERVICE_NAME.equals("im.service.example") ){
            checkBox2.setChecked(true);
        }else{
            checkBox2.setChecked(false);
        }

        // The current address appears as the hint, so leaving the field empty keeps it.
        edit.setHint(APIddress.GONGDAN);
    }

    @OnClick(R.id.button)
    public void onViewClicked() {
        APIddress.ishuidu=checkBox.isChecked();
        Internet.isPointHuidu = checkBox.isChecked();
        // An empty field leaves all three addresses unchanged; otherwise the same text goes into
        // each of them.
        if (!edit.getText().toString().equals("")) {
            APIddress.GONGDAN = edit.getText().toString();
            APIddress.APIBASEURL = edit.getText().toString();
            Internet.CHAT_MAIN_IP=edit.getText().toString();
        }
        if(checkBox2.isChecked()){
            Internet.XMPP_SERVICE_NAME = "im.service.example";
        }else{
            Internet.XMPP_SERVICE_NAME = "test2.service.example";
        }
        // Changes are held in static fields and take effect for later code that reads them.
        finish();
    }
}
