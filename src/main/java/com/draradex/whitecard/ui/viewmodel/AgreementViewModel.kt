/*
 * A ViewModel with no state or methods of its own.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.ViewModel

class AgreementViewModel : ViewModel()
