/*
 * Holds one tab's page fragment, its selected and unselected icon resources, and its title.
 */
package com.calrovia.alice.business.home.ui.adapter

import com.calrovia.alice.ui.base.BaseFragment

data class TabContain(
  val fragment: BaseFragment,
  val selectDrawableId: Int,
  val unSelectDrawableId: Int,
  val title: String
)
