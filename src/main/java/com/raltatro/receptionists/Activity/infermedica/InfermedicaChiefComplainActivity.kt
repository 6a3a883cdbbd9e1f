/*
 * Lets the user pick a patient and a set of symptoms, then posts them as an evidence query and
 * opens the question screen on success. The launch extras give the queue and appointment ids.
 * onPostCreate fires two tasks: code 4134 loads the symptom catalogue and code 321 loads the
 * queued patient. Both results arrive in onPostExecute and fill the lists behind the two adapters.
 * Each selection change calls checkValidation, which gates the proceed button. proceed sends task
 * 4135, and its result either shows an error or moves on with the same request.
 */
package com.raltatro.receptionists.Activity.infermedica

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ferfalk.simplesearchview.SimpleSearchView
import com.google.android.material.button.MaterialButton
import com.raltatro.receptionists.Activity.AppBaseActivity
import com.raltatro.receptionists.R
import com.raltatro.receptionists.models.QueueByPatientResponse
import com.raltatro.receptionists.utils.ApiRequestGenerator

import galbeza.framework.ListAdapters.CustomListAdapter
import galbeza.framework.ListAdapters.CustomListAdapterInterface
import galbeza.framework.adapter.BaseRecycleAdapter
import galbeza.framework.adapter.RecyclerClickInterface
import galbeza.framework.models.infermedica.InfermedicaEvidencePojo
import galbeza.framework.models.infermedica.InfermedicaQueryDataRequest
import galbeza.framework.models.infermedica.InfermedicaQueryRequest
import galbeza.framework.models.infermedica.InfermedicaQueryResponse
import galbeza.framework.models.infermedica.InfermedicaSymptomData
import galbeza.framework.models.infermedica.SymptomResponse
import galbeza.framework.models.patient.PatientData
import galbeza.framework.utility.CollectionUtils

import java.util.Locale

/**
 * Two onItemClick overloads serve two widgets: the ListView one toggles symptoms, and the
 * RecyclerClickInterface one picks the patient.
 */
class InfermedicaChiefComplainActivity : AppBaseActivity(), RecyclerClickInterface, CustomListAdapterInterface, AdapterView.OnItemClickListener {
    /**
     * Opening and closing this view hides and shows the patient row, so the symptom list gets the
     * screen while searching.
     */
    var search_view: SimpleSearchView? = null

    private var queueId: String? = null
    private var appointmentId: String? = null

    private var recycleAdapter: BaseRecycleAdapter<PatientData>? = null
    /**
     * Holds at most one patient, because the 321 handler clears the list and adds only the queue's
     * patient.
     */
    private val usersDataList = ArrayList<PatientData>()

    private var patientData: PatientData? = null

    private var symptomAdapter: CustomListAdapter<InfermedicaSymptomData>? = null
    /**
     * Backs the symptom adapter and holds only the items matching the current search text.
     */
    private val symptomsList = ArrayList<InfermedicaSymptomData>()
    /**
     * Holds the full catalogue; the filtered list holds the same objects, so a select flag set
     * through a filtered row also shows here.
     */
    private val symptomsListAll = ArrayList<InfermedicaSymptomData>()

    override fun getScreenName(): String? {
        return "health survey screen"
    }


    companion object {
        @JvmStatic
        fun startActivity(context: Activity, queId: String, appointmentId: String) {
            val intent = Intent(context, InfermedicaChiefComplainActivity::class.java)
            val bundle = Bundle()
            bundle.putString("que_id", queId)
            bundle.putString("appointment_id", appointmentId)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * position indexes the filtered list, and the toggled object is shared with symptomsListAll,
     * so the choice survives later filtering.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        symptomsList[position].select = !symptomsList[position].select
        symptomAdapter?.notifyDataSetChanged()
        checkValidation()
    }

    /**
     * Inflates a row only when no recycled view is given; otherwise it rebinds the reused row.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?, resourceID: Int, inflater: LayoutInflater?): View {
        var convertView = convertView
        if (convertView == null) convertView = inflater?.inflate(resourceID, null, false)
        val data = symptomsList[position]
        setText(data.commonName, R.id.tv_symptom, convertView)
        val ivSelect = convertView?.findViewById<ImageView>(R.id.iv_select)
        // Both branches are needed, because a recycled row may still show the tick from another
        // symptom.
        if (data.select) ivSelect?.visibility = View.VISIBLE else ivSelect?.visibility = View.GONE
        return convertView!!
    }

    /**
     * Only action type 1 is handled. Clearing every flag first keeps a single patient selected.
     */
    override fun onItemClick(itemView: View?, position: Int, obj: Any?, actionType: Int) {
        when (actionType) {
            1 -> {
                for (data in usersDataList) data.isSelected = false
                this.patientData = usersDataList[position]
                this.patientData?.isSelected = true
                recycleAdapter?.notifyDataSetChanged()
                checkValidation()
            }
        }
    }

    private fun checkValidation() {
        val btnProceed = findViewById<MaterialButton>(R.id.btn_proceed)
        // Proceed is enabled only when a patient is chosen and at least one symptom is
        // selected.
        btnProceed.isEnabled = patientData != null && CollectionUtils.isNotEmpty(selectedSymptoms)
    }

    /**
     * Built from symptomsListAll, so a selected symptom hidden by the current filter stays in the
     * evidence. Every entry is sent with choiceId "present".
     */
    private val selectedSymptoms: List<InfermedicaEvidencePojo?>?
        private get() {
            val list: MutableList<InfermedicaEvidencePojo?> = ArrayList()
            for (data in symptomsListAll) {
                if (data.select) {
                    val pojo = InfermedicaEvidencePojo()
                    pojo.id = data.infermedicaSymptomId
                    pojo.choiceId = "present"
                    list.add(pojo)
                }
            }
            return list
        }

    /**
     * Sets up the horizontal patient strip, the search box and the symptom list, so the adapters
     * exist before the tasks started in onPostCreate return.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_infermedica_chief_complain)
        initToolBar("Health Survey")
        val recyclerView = findViewById<RecyclerView>(R.id.consult_for_recyclerview)
        recycleAdapter = BaseRecycleAdapter(this, usersDataList)
        val llm = LinearLayoutManager(getApplicationContext())
        llm.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.setLayoutManager(llm)
        recyclerView.setAdapter(recycleAdapter)
        recycleAdapter?.setClickInterface(this)
        search_view = findViewById<SimpleSearchView>(R.id.search_view)
        search_view?.setHint("Type Symptoms")
        search_view?.setOnQueryTextListener(object : SimpleSearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            // Re-filters on every keystroke using the trimmed text; submit and clear are left to
            // default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                filterSymptom(newText?.trim()!!)
                return false
            }

            override fun onQueryTextCleared(): Boolean {
                return false
            }
        })
        search_view?.setOnSearchViewListener(object : SimpleSearchView.SearchViewListener {
            override fun onSearchViewShown() {
                recyclerView.visibility = View.GONE
            }

            override fun onSearchViewClosed() {
                recyclerView.visibility = View.VISIBLE
            }

            override fun onSearchViewShownAnimation() {}
            override fun onSearchViewClosedAnimation() {}
        })
        // Bound to symptomsList, so filterSymptom only has to rebuild that list and notify.
        symptomAdapter = CustomListAdapter(this, R.layout.row_symtom, symptomsList, this)
        findViewById<ListView>(R.id.listSymptoms).setAdapter(symptomAdapter)
        findViewById<ListView>(R.id.listSymptoms).setOnItemClickListener(this)
    }

    /**
     * Reads the same keys that startActivity writes; a missing extra leaves the id null.
     */
    override fun loadBundle(bundle: Bundle?) {
        queueId = bundle?.getString("que_id")
        appointmentId = bundle?.getString("appointment_id")
    }

    /**
     * Does a case-insensitive substring match in the default locale; for example "HEAD" matches
     * "Headache". An empty query matches every item, which restores the full list.
     */
    private fun filterSymptom(newText: String) {
        symptomsList.clear()
        for (data in symptomsListAll) {
            if (data.commonName?.lowercase(Locale.getDefault())?.contains(newText.lowercase(Locale.getDefault()))!!) {
                symptomsList.add(data)
            }
        }
        symptomAdapter?.notifyDataSetChanged()
    }

    /**
     * Both requests start here; each result is told apart in onPostExecute by its task code, not
     * by arrival order.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        fetchSymptoms()
        getQueueData()
    }

    private fun getQueueData() {
        executeTask(321, ApiRequestGenerator.getQueueByQueueId(queueId));
    }

    private fun fetchSymptoms() {
        val paramObject = ApiRequestGenerator.fetchSymptoms()
        executeTask(4134, paramObject)
    }

    /**
     * A null response ends handling for every task code with a server error toast.
     */
    override fun onPostExecute(response: Any?, taskCode: Int, vararg params: Any) {
        super.onPostExecute(response, taskCode, params)
        if (response == null) {
            showToast(R.string.server_error)
            return
        }
        when (taskCode) {
            4134 -> {
                // Both lists are emptied before refilling, so an error or empty catalogue leaves
                // nothing to pick, and earlier selections are lost with the old objects.
                symptomsList.clear()
                symptomsListAll.clear()
                val symptomResponse = response as SymptomResponse
                if (!symptomResponse.error && CollectionUtils.isNotEmpty(symptomResponse.data)) {
                    symptomsList.addAll(symptomResponse.data)
                    symptomsListAll.addAll(symptomResponse.data)
                }
                symptomAdapter?.notifyDataSetChanged()
            }
            // On success the request is read back from the task parameters at index 1 rather than
            // rebuilt.
            4135 -> {
                val responseData = response as InfermedicaQueryResponse
                if (responseData.error) showToast(responseData.message)
                else InfermedicaQuestionActivity.startActivity(this, params[1] as InfermedicaQueryDataRequest)
            }

            // The queue's patient is marked selected on arrival, so the user does not have to tap
            // the only entry.
            321 ->{
                val data = response as QueueByPatientResponse
                usersDataList.clear()
                if (!data.error) {
                    patientData = data.data.patientDetails
                    patientData?.isSelected = true
                    usersDataList.add(patientData!!)
                }
                recycleAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * Binds the search view to the toolbar's search item so that tapping it opens the search box.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val menuItem = menu?.findItem(R.id.action_search)
        if (null != menuItem) search_view?.setMenuItem(menuItem)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * patientId, age and sex are read from whichever patient is selected; evidence comes from the
     * full catalogue, whatever the filter shows.
     */
    fun proceed(view: View?) {
        val request = InfermedicaQueryDataRequest()
        request.patientId = patientData?.patientId
        request.queueId = queueId
        request.queryRequest = InfermedicaQueryRequest()
        request.queryRequest.age = patientData?.getAgeInYear()
        // Sex is lowercased, so "Male" is sent as "male".
        request.queryRequest.sex = patientData?.gender?.lowercase(Locale.getDefault())
        request.queryRequest.evidence = selectedSymptoms
        // The covid flag is always set to true for requests from this screen.
        request.covid = true
        request.appointmentId = appointmentId
        val paramObject = ApiRequestGenerator.postAnswer(request)
        // The request is also passed as a task parameter. Its result returns under code 4135: an
        // error shows a toast, a success hands the request on to the question screen.
        executeTask(4135, paramObject, request)
    }

}
