/*
 * Collects a service user and a list of copy recipients for a batch change, then turns them into a
 * request parameter map. Tapping the service row opens Workservice with request code 2, and
 * tapping the copy row opens Give with request code 1. onActivityResult reads each result back and
 * updates the labels. getMm reads the copy list from beens and the service id from the static
 * Workservice.serid.
 */
package com.example.administrator.bangya.work.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.example.administrator.bangya.R;
import com.example.administrator.bangya.workorder.Give;
import com.example.administrator.bangya.workorder.Workservice;
import com.example.modlue.visittask_modlue.visittask.workorder.Bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PiliangShuxing extends Fragment {

    @BindView(R.id.serevcename)
    TextView serevcename;
    @BindView(R.id.button)
    ImageButton button;
    @BindView(R.id.textxuan)
    TextView textxuan;
    @BindView(R.id.service_lay)
    RelativeLayout serviceLay;
    @BindView(R.id.recyclerView)
    TextView recyclerView;
    @BindView(R.id.button1)
    ImageButton button1;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.cappy_lay)
    RelativeLayout cappyLay;
    /**
     * Public, replaced whole by the Give result, and sent back to Give so that it opens with the
     * current choices.
     */
    public List<Bean> beens = new ArrayList<>();
    /**
     * Written from the Workservice result. getMm does not read it.
     */
    private String serviceId="";
    private Unbinder unbinder;

    /**
     * Splits beens by their cont flag: ids with cont "1" go to copyGroup and all others to
     * copyList. For example, beans (a,"1"), (b,"0") give copyGroup [a] and copyList [b]. Each
     * bean's cont must be non-null.
     */
    public Map<String, Object> getMm() {
        List<String> beens1 = new ArrayList<>();
        List<String> beensl = new ArrayList<>();
        if (beens != null) {
            for (int i = 0; i < beens.size(); i++) {
                if (beens.get(i).cont.equals("1")) {
                    beensl.add(beens.get(i).id);
                } else {
                    beens1.add(beens.get(i).id);
                }
            }
        }
        Map<String, Object> params1 = new HashMap<>();
        // All three servicer keys carry the same static Workservice.serid value.
        params1.put("servicerUserId", Workservice.serid);
        params1.put("servicerUserIdwithGroup",Workservice.serid);
        params1.put("servicerRealUserIdandegroup",Workservice.serid);
        params1.put("copyList", beens1);
        params1.put("copyGroup", beensl);
        return params1;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_piliang_shuxing, container, false);
        // The Unbinder is kept so that onDestroyView can release the view references bound here.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the Unbinder after use means it is never unbound twice, which would throw
        // IllegalStateException.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick({R.id.button,R.id.button1,R.id.serevcename,R.id.recyclerView})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.button://服务者
            case R.id.serevcename:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), Workservice.class);
                // Request code 2 is matched in onActivityResult to read back the "name" and "id"
                // extras.
                startActivityForResult(intent2,2);
                break;
            case R.id.button1://抄送人
            case R.id.recyclerView:
                Intent intent = new Intent();
                intent.setClass(getActivity(), Give.class);
                Bundle bundle = new Bundle();
                // The list is passed as Serializable, so beens must hold a serializable List
                // implementation.
                bundle.putSerializable("been", (Serializable) beens);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code falls through to the last branch.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The "beens" extra replaces the whole list. An empty result hides the names label and
            // shows button1 again.
            beens = (List) data.getExtras().get("beens");
            if (beens.size() > 0) {
                button1.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                StringBuffer stringBuilder = new StringBuffer();
                for (int i = 0; i < beens.size(); i++) {
                    // Names are joined with " 、" and none follows the last one. For example, A, B,
                    // C gives "A 、B 、C".
                    if (i < beens.size() - 1) {
                        stringBuilder.append(beens.get(i).name);
                        stringBuilder.append(" 、");
                    } else {
                        stringBuilder.append(beens.get(i).name);
                    }
                }
                recyclerView.setText(stringBuilder.toString());
            } else {
                button1.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }else if (requestCode==2&&resultCode==Activity.RESULT_OK){

            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            serviceId=id;
            serevcename.setText(name);
            // Once a service user is chosen, its name label stands in for the picker button.
            button.setVisibility(View.GONE);
        }else{
            // A cancelled or unmatched result brings the button back only while no service name is
            // shown.
            if (serevcename.getText().equals("")){
                button.setVisibility(View.VISIBLE);
            }
        }
    }
}
