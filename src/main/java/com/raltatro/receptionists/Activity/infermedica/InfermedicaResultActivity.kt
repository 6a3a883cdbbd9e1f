/*
 * Shows the triage outcome of a finished questionnaire and can post it back to the server. The
 * query data and the request arrive as serializable extras, and loadBundle restores them. Three
 * getters turn the triage level into a title, a color and a description, which onCreate puts on
 * screen. postResult attaches the conditions to the request and sends it under code 4136; a
 * successful reply, like the back and home actions, leads to ReceptionistHomeActivity.
 */
package com.raltatro.receptionists.Activity.infermedica

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.raltatro.receptionists.Activity.AppBaseActivity
import com.raltatro.receptionists.Activity.ReceptionistHomeActivity
import com.raltatro.receptionists.R
import com.raltatro.receptionists.utils.ApiRequestGenerator

import galbeza.framework.models.BaseApiResponse
import galbeza.framework.models.infermedica.InfermedicaQueryData
import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest
import galbeza.framework.widgets.CustomFontTextView

class InfermedicaResultActivity : AppBaseActivity() {
    private var infermedicaQueryData: InfermedicaQueryData? = null
    private var infermedicaQueryDataRequest: InfermedicaQueryDataRequest? = null
    override fun getScreenName(): String? {
        return "Infermedica Result Screen"
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Activity, data: InfermedicaQueryData, infermedicaQueryDataRequest: InfermedicaQueryDataRequest) {
            val intent = Intent(context, InfermedicaResultActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("infermedica_query_data", data)
            bundle.putSerializable("infermedica_request", infermedicaQueryDataRequest)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_infermedica_result)
        initToolBar("Result")
        // The text reflects infermedicaQueryData as it is at this point; with no data or no triage
        // level the screen shows N/A, the success color and an empty description.
        findViewById<CustomFontTextView>(R.id.tv_status).setText(resultTitle)
        findViewById<CustomFontTextView>(R.id.tv_status).setTextColor(resultColor)
        findViewById<CustomFontTextView>(R.id.tv_description).setText(resultDescription)
    }

    protected override fun onHomePressed() {
        super.onHomePressed()
        clearBackStackAndStartNextActivity(ReceptionistHomeActivity::class.java)
    }

    /**
     * Like the home action, back runs the base handling and then opens ReceptionistHomeActivity
     * through clearBackStackAndStartNextActivity.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        clearBackStackAndStartNextActivity(ReceptionistHomeActivity::class.java)
    }

    val resultTitle: String
        get() {
            if (infermedicaQueryData?.triageLevel != null) {
                when (infermedicaQueryData?.triageLevel) {
                    "emergency_ambulance" -> return "Please call for an ambulance"
                    "emergency" -> return "Please visit a nearest hospital."
                    "call_doctor" -> return "Call a doctor"
                    "consultation_24" -> return "Please talk to a Doctor in 24 hours"
                    "consultation" -> return "Please talk to a Doctor when possible"
                    "self_care" -> return "You can be treated with self care at home!"
                    "isolation_ambulance" -> return "Please call for an ambulance "
                    "no_risk" -> return "Stay at home and stay safe"
                }
            }
            return "N/A"
        }

    private val resultColor: Int
        /**
         * Red marks the two emergency levels and isolation_ambulance, and the accent color marks
         * the two consultation levels. self_care, no_risk, call_doctor and unknown or missing
         * levels all get the success color, call_doctor only through the fallback.
         */
        private get() {
            if (infermedicaQueryData?.triageLevel != null) {
                when (infermedicaQueryData?.triageLevel) {
                    "emergency_ambulance" -> return getResourceColor(R.color.red_colors)
                    "emergency" -> return getResourceColor(R.color.red_colors)
                    "self_care" -> return getResourceColor(R.color.successTextColors)
                    "consultation_24" -> return getResourceColor(R.color.accentColor)
                    "consultation" -> return getResourceColor(R.color.accentColor)
                    "isolation_ambulance" -> return getResourceColor(R.color.red_colors)
                    "no_risk" -> return getResourceColor(R.color.successTextColors)
                }
            }
            return getResourceColor(R.color.successTextColors)
        }

    val resultDescription: String
        get() {
            if (infermedicaQueryData?.triageLevel != null) {
                when (infermedicaQueryData?.triageLevel) {
                    "emergency_ambulance" -> return "Your symptoms indicate life-threatening condition and thus if the symptoms are true, you may require immediate medical attention."
                    "emergency" -> return "Your symptoms may indicate a serious or life-threatening condition and thus you may require immediate medical attention. We suggest you visit a nearest hospital or talk to a doctor immediately."
                    "no_risk" -> return "Your safe Please.. Stay at home and stay safe"
                    "call_doctor" -> return "Your answers do not suggest that you have the COVID-19. However, your symptoms are worrisome and require medical consultation."
                    "consultation_24" -> return "You may require a medical consultation, hence we suggest you to visit or talk to a doctor within next 24 hours."
                    "consultation" -> return "You may require a medical consultation, hence we suggest you to visit or talk to a doctor when possible."
                    "isolation_ambulance" -> return "Your symptoms are very serious, and you may be infected with COVID-19. Call the emergency number. Avoid all contact."
                    "self_care" -> return "A medical consultation is advised but not strictly required; Usually the symptoms go away with home care, however you should observe your symptoms and consult a doctor if they worsen within 24 hours."
                }
            }
            return ""
        }

    override fun loadBundle(bundle: Bundle?) {
        // Either field stays null if its key is absent or the bundle itself is null.
        infermedicaQueryData = bundle?.getSerializable("infermedica_query_data") as InfermedicaQueryData?
        infermedicaQueryDataRequest = bundle?.getSerializable("infermedica_request") as InfermedicaQueryDataRequest?
    }

    fun postResult(v: View?) {
        // The current conditions are copied onto the request so the posted result carries both the
        // gathered evidence and the conditions; the reply is handled in onPostExecute under code
        // 4136.
        if (infermedicaQueryDataRequest != null) infermedicaQueryDataRequest!!.conditions = infermedicaQueryData?.conditions
        val request = ApiRequestGenerator.postInfermedicaResult(infermedicaQueryDataRequest!!)
        executeTask(4136, request)
    }

    public override fun onPostExecute(baseResponse: Any?, apiCode: Int, vararg params: Any?) {
        super.onPostExecute(baseResponse, apiCode, params)
        // A null reply shows the generic server error and stops, whatever the request code.
        if (baseResponse == null) {
            showToast(R.string.server_error)
            return
        }
        when (apiCode) {
            4136 -> {
                val baseApiResponse: BaseApiResponse? = baseResponse as BaseApiResponse?
                if (!baseApiResponse!!.getError()) clearBackStackAndStartNextActivity(ReceptionistHomeActivity::class.java) else showToast(baseApiResponse.getMessage())
            }
        }
    }
}
