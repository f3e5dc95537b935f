// Stand-in for the maker's own hlibs LanguageSelectorDialog (not served): lists Vietnamese and
// English, saves the choice as "language" in the default preferences, where AppPreferences reads it,
// and reopens the screen in that language.
package huynguyen.hlibs.android.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceManager

class LanguageSelectorDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val codes = arrayOf("vi", "en")
        return AlertDialog.Builder(requireContext())
            .setItems(arrayOf("Tiếng Việt", "English")) { _, which ->
                PreferenceManager.getDefaultSharedPreferences(requireContext()).edit()
                    .putString("language", codes[which])
                    .apply()
                requireActivity().recreate()
            }
            .create()
    }

    companion object {
        fun show(manager: FragmentManager) = LanguageSelectorDialog().show(manager, "language")
    }
}
