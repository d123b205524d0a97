/*
 * Only shows the activity_personnel_information layout, set directly in onCreate rather than
 * through getResLayout and initialization.
 */
package cn.fenvilin.yushanisland.mvp.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.fenvilin.yushanisland.R

class PersonnelInformationActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personnel_information)
    }

}
