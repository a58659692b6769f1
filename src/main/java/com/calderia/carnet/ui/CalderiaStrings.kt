/*
 * The French UI labels shared by the screens and the tests.
 */
package com.calderia.carnet.ui

/** The app's labels. */
object CalderiaStrings {
    const val retour = "Retour"
    const val enregistrer = "Enregistrer"
    const val epingler = "Épingler"
    const val partager = "Partager"
    const val supprimer = "Supprimer"
    const val titre = "Titre"
    const val ecrisIci = "Écris ici"
    const val supprimerTitre = "Supprimer la note ?"
    const val supprimerMessage = "La note ira dans la corbeille."
    const val annuler = "Annuler"
    /**
     * This has the same text as supprimer but is its own constant, so changing one label leaves
     * the other unchanged.
     */
    const val confirmeSuppr = "Supprimer"
    const val noteSupprimee = "Note supprimée"
    const val rechercherNote = "Rechercher une note"
    const val note = "Note"
    const val epinglee = "épinglée"
    /**
     * MainActivityTest looks for this label and the next one by their text, so editing either
     * changes what that test expects.
     */
    const val aucuneNote = "Aucune note"
    const val appuie = "Appuie sur + pour écrire une note"
    const val toutReste = "Tout reste sur ton téléphone"
    const val reglages = "Réglages"
    const val exporter = "Exporter"
    const val importer = "Importer"
    const val reinitialiser = "Réinitialiser"
    const val aujourdhui = "Aujourd'hui"
    const val hier = "Hier"
}
