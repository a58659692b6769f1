/*
 * Turns a note into a fixed-width JPEG card and hands it to the system share sheet. shareAsJpg
 * calls render, which measures the title and body with buildLayout, sizes the bitmap from those
 * layout heights and paints it. The image is then written to the app cache and exposed through a
 * FileProvider content URI. Any exception along the way is caught and shown as a toast, so the
 * caller never sees a failure.
 */
package com.calderia.carnet.share

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import com.calderia.carnet.R
import com.calderia.carnet.data.Note
import java.io.File
import java.io.FileOutputStream

object NoteImageExporter {

    private const val WIDTH = 1080
    private const val PADDING = 64
    private const val BG = 0xFF0D1117.toInt()
    private const val TITLE_COLOR = 0xFFE6EDF3.toInt()
    private const val BODY_COLOR = 0xFFC9D1D9.toInt()
    private const val ACCENT = 0xFFFF9F1C.toInt()

    fun shareAsJpg(context: Context, note: Note) {
        try {
            val bitmap = render(context, note)
            // mkdirs is harmless when the folder already exists, and the millisecond timestamp
            // gives each share its own file name.
            val dir = File(context.cacheDir, "shared_notes").apply { mkdirs() }
            val file = File(dir, "calderia_note_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 92, it) }
            // The pixels are already compressed to disk at this point, so the bitmap's memory is
            // released before the share intent is built.
            bitmap.recycle()

            // The authority must match a FileProvider declared with that exact name, or
            // getUriForFile throws and the catch below shows the toast.
            val uri = FileProvider.getUriForFile(
                context, "${context.packageName}.fileprovider", file
            )
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_STREAM, uri)
                // Grant read access through the clip data as well.
                clipData = ClipData.newRawUri("", uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // The chooser carries the read grant too, so the app picked from it can open the URI.
            val chooser = Intent.createChooser(send, null).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Share error: ${e.javaClass.simpleName}", Toast.LENGTH_LONG).show()
        }
    }

    private fun render(context: Context, note: Note): Bitmap {
        // The font falls back to Typeface.DEFAULT whether the lookup throws or returns null.
        val font: Typeface = try {
            ResourcesCompat.getFont(context, R.font.calderia_pro)
        } catch (e: Exception) {
            null
        } ?: Typeface.DEFAULT

        val titlePaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = TITLE_COLOR
            textSize = 56f
            typeface = font
            textAlign = Paint.Align.LEFT
        }
        val bodyPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            color = BODY_COLOR
            textSize = 48f
            typeface = font
            textAlign = Paint.Align.LEFT
        }

        // With these constants this is 1080 - 128 = 952 px, so the 200 floor never applies.
        val textWidth = (WIDTH - 2 * PADDING).coerceAtLeast(200)
        val title = note.title.ifBlank { "-" }
        val body = note.body.ifBlank { " " }

        val titleLayout = buildLayout(title, titlePaint, textWidth)
        val bodyLayout = buildLayout(body, bodyPaint, textWidth)

        // The 80 px gap is the space reserved between title and body. For a 135 px title and 300
        // px body, the height is 64 + 135 + 80 + 300 + 64 = 643; the next line raises anything
        // under 400 to 400.
        val height = PADDING + titleLayout.height + 80 + bodyLayout.height + PADDING
        val bitmap = Bitmap.createBitmap(WIDTH, height.coerceAtLeast(400), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        // Background.
        canvas.drawColor(BG)
        val accent = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ACCENT }
        canvas.drawRect(0f, 0f, WIDTH.toFloat(), 8f, accent)

        canvas.save()
        canvas.translate(PADDING.toFloat(), PADDING.toFloat())
        titleLayout.draw(canvas)
        canvas.restore()

        // For a 135 px title, the divider sits at y = 223 and the body starts 24 px lower, at 247.
        val afterTitle = PADDING + titleLayout.height + 24
        val rule = Paint().apply { color = 0xFF30363D.toInt(); strokeWidth = 2f }
        canvas.drawLine(
            PADDING.toFloat(), afterTitle.toFloat(),
            (WIDTH - PADDING).toFloat(), afterTitle.toFloat(), rule
        )

        canvas.save()
        canvas.translate(PADDING.toFloat(), (afterTitle + 24).toFloat())
        bodyLayout.draw(canvas)
        canvas.restore()

        return bitmap
    }

    /**
     * A line spacing multiplier of 1.2 and no extra font padding keep each layout's height to the
     * text lines alone.
     */
    private fun buildLayout(text: String, paint: TextPaint, width: Int): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, width)
            .setAlignment(Layout.Alignment.ALIGN_OPPOSITE)
            .setLineSpacing(0f, 1.2f)
            .setIncludePad(false)
            .build()
}
