/*
 * Builds a one-day nutrition report as a PDF in the app cache and opens it in a PDF viewer.
 * generatePdf reads the day's control-diary rows from Diet and computes sums for some nutrients
 * and maxima for others. It loads the current user's record from User to color each total. It then
 * lays out iText tables: a header with logo and date beside a grid of ten totals, followed by a
 * list of foods and portions. Each caught exception while writing calls the callback's onFailure;
 * otherwise viewPdf hands the finished file to another app through a FileProvider URI. The static
 * colors are reset at the start of every call.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.database.User;

public class GeneratePdf {

    /**
     * Shared label colors, reassigned on every generatePdf call before any use. baseColorRed marks
     * limit text and over-limit water, and baseColorGreen marks water within its allowance.
     */
    static BaseColor baseColorRed, baseColorGreen, baseColorYellow;
    private static BaseColor baseColorText;
    /**
     * date is matched exactly against the stored dateColumn, so it must use the same text format
     * the rows were saved with; dateToPrint is only displayed under the heading.
     */
    public static void generatePdf(Context context, int type, String date, String dateToPrint, GeneratePdfCallback generatePdfCallback)
    {
        baseColorRed = new BaseColor(255,132,103);
        baseColorGreen = new BaseColor(114,180,76);
        baseColorYellow = new BaseColor(245,192,82);
        baseColorText = new BaseColor(1,146,151);

        // The timestamp only makes the temporary name readable; createTempFile itself appends
        // random digits, so two calls in the same second still get distinct files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = null;

        try {
            // Failing to create the file calls onFailure and ends the method before any database
            // or layout work.
            file = File.createTempFile("history_" + timeStamp, ".pdf", context.getCacheDir());
        } catch (IOException e) {
            generatePdfCallback.onFailure();
            e.printStackTrace();
            return;
        }

        try {

            FileOutputStream outputStream = new FileOutputStream(file);

            // A4 portrait with zero left, right and bottom margins and a 10-point top margin, so
            // tables set to 100% width span the full page width.
            Document document = new Document(PageSize.A4,0,0, 10, 0);

            // The writer must be bound to the document before open(), and its direct content layer
            // is used only after the document is open.
            PdfWriter writer = PdfWriter.getInstance(document, outputStream);

            document.open();


            PdfContentByte directContent = writer.getDirectContent();

            Drawable drawableBg = context.getResources().getDrawable(R.drawable.renalcompressed);
            // The cast holds only when the resource decodes to a bitmap drawable.
            Bitmap bitMapBg = ((BitmapDrawable)drawableBg).getBitmap();

            ByteArrayOutputStream streamBg = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect; the bitmap is
            // re-encoded because iText's Image is built from encoded image bytes, not from an
            // Android Bitmap.
            bitMapBg.compress(Bitmap.CompressFormat.PNG, 100 , streamBg);
            byte [] backgroundByte = streamBg.toByteArray();

            // Decoding the bytes can raise IOException, which the catch blocks at the end report
            // through onFailure.
            Image imageBg = Image.getInstance(backgroundByte);
            imageBg.setAlignment(Image.TEXTWRAP);
            // Stretched to the A4 rectangle rotated to landscape, 842 by 595 points, and placed at
            // the bottom-left origin. Drawing to the writer's direct content puts it only on the
            // page current at this moment, the first one.
            imageBg.scaleAbsolute(PageSize.A4.rotate());
            imageBg.setAbsolutePosition(0,0);
            directContent.addImage(imageBg);


            Drawable drawable = context.getResources().getDrawable(R.drawable.logo);
            Bitmap bitMap = ((BitmapDrawable)drawable).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitMap.compress(Bitmap.CompressFormat.PNG, 100 , stream);

            byte [] bytes = stream.toByteArray();



            // The logo goes into the first cell of the single-column header table, where the cell
            // controls its placement.
            Image image = Image.getInstance(bytes);
            image.setAlignment(Element.ALIGN_CENTER);

            Font titleFont = new Font(Font.FontFamily.HELVETICA, 30f,
                    Font.NORMAL, new BaseColor(1,146,151));

            Paragraph titlTepara = new Paragraph("TOTALES", titleFont);
            titlTepara.setAlignment(Element.ALIGN_CENTER);

            // Single-column header: one borderless cell with the logo, then one with the localized
            // diary title in red and the printed date below it.
            PdfPTable table = new PdfPTable(1);

            table.setWidthPercentage(100);
            table.setSpacingBefore(0f);
            table.setSpacingAfter(0f);

            PdfPCell pdfPCell= new PdfPCell();

            pdfPCell.setBorder(0);
            pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell.addElement(image);
            table.addCell(pdfPCell);

            pdfPCell= new PdfPCell();
            pdfPCell.setBorder(0);

            Paragraph tPara = new Paragraph();
            tPara.add(Chunk.NEWLINE);
            tPara.add(new Phrase(context.getString(R.string.Control_diario)+"\n", new Font(Font.FontFamily.HELVETICA, 30f,
                    Font.NORMAL, BaseColor.RED)));
            tPara.add(Chunk.NEWLINE);
            tPara.add(new Phrase(dateToPrint +"\n\n", new Font(Font.FontFamily.HELVETICA, 30f,
                    Font.NORMAL, baseColorText)));
            pdfPCell.addElement(tPara);
            table.addCell(pdfPCell);


            // Three-column outer table. The header table fills the first column and the totals
            // table spans the other two, so the header takes one third of the width.
            PdfPTable table2 = new PdfPTable(3);
            table2.setWidthPercentage(100);
            table2.setSpacingBefore(5f);
            table2.setSpacingAfter(5f);

            PdfPCell pdfPCellTable2= new PdfPCell();
            pdfPCellTable2.addElement(table);


            PdfPCell pdfPCellTable22= new PdfPCell();

            // The Diet helper is opened before querying and closed once the list has been read;
            // the list itself is reused later for the food table.
            Diet diet = new Diet(context);
            diet.open();

            // escape quotes so the date cannot break out of the SQL literal
            String safeDate = date == null ? null : date.replace("'", "''");
            // Only rows of type controlDiary for the exact given date are returned. An empty list
            // leaves every sum at 0 and every maximum at -1.
            ArrayList<Diet> listOfDiet = diet.getListOfDiet("dateColumn= '"+safeDate+"' and typeColumn= 'controlDiary'");

            // Sums start at 0. Ratio, CG and IG start at -1 because they hold maxima over
            // qualifying foods, and -1 marks that no such food was seen. Example: qualifying foods
            // with ratios 12 and 8 give 12, while foods whose category fails the check never
            // change the value.
            double ratiopproT = -1 , pgT = -1, igT = -1,proteinT = 0 , hydratesT = 0, kcalT = 0, kphosphorusT = 0,kpotasiumT = 0,sodiumT = 0,waterT = 0;

            for (int i=0; i<listOfDiet.size(); i++)
            {
                kphosphorusT = kphosphorusT + listOfDiet.get(i).getPhosphorus();
                kpotasiumT = kpotasiumT + listOfDiet.get(i).getPotasium();
                sodiumT = sodiumT + listOfDiet.get(i).getSodium();
                waterT = waterT + listOfDiet.get(i).getWater();

                String element = listOfDiet.get(i).getElement();
                // The name passed to the category lookup follows the system language: the English
                // name when it is English, otherwise the default name.
                if (CheckSystemLanguage.isSystemLanguageEnglish()){
                    element = listOfDiet.get(i).getElementEnglish();
                }

                // The category decides which of the three maxima this row may raise.
                String category = Utils.getCategoryForFamilyFood(context, element);
                if (Utils.checkCategoriesForRatioProtein(category))
                {
                    if (listOfDiet.get(i).getRatioppro() > ratiopproT){
                        ratiopproT = listOfDiet.get(i).getRatioppro();
                    }
                }

                if (Utils.checkCategoriesForIG(category))
                {
                    if (listOfDiet.get(i).getCg() > pgT){
                        pgT = listOfDiet.get(i).getCg();
                    }
                }

                // Both the CG maximum above and this IG maximum are gated by the same IG category
                // check.
                if (Utils.checkCategoriesForIG(category))
                {
                    if (listOfDiet.get(i).getIg() > igT){
                        igT = listOfDiet.get(i).getIg();
                    }
                }

                // Protein, hydrates and energy are plain sums over all rows, whatever their
                // category.
                proteinT = proteinT + listOfDiet.get(i).getProtein();
                hydratesT = hydratesT + listOfDiet.get(i).getHydrates();
                kcalT = kcalT + listOfDiet.get(i).getKcal();
            }
            diet.close();


            // Five-column totals grid: a title cell spanning all five columns, then ten indicator
            // cells filling two rows. The first row is phosphorus, potassium, sodium, water and
            // ratio; the second is CG, IG, protein, hydrates and energy. Each cell stacks the
            // value in a limit-dependent color, the black label and the limit in red.
            PdfPTable table3 = new PdfPTable(5);
            table3.setWidthPercentage(100);
            table3.setSpacingBefore(10f);
            table3.setSpacingAfter(10f);

            PdfPCell pdfPCell3= new PdfPCell();
            pdfPCell3.setBorder(0);
            pdfPCell3.setColspan(5);
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            Paragraph tPara2 = new Paragraph();
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(context.getString(R.string.totales), new Font(Font.FontFamily.HELVETICA, 25f,
                    Font.BOLD, baseColorText)));
            pdfPCell3.addElement(tPara2);
            pdfPCell3.addElement(Chunk.NEWLINE);
            table3.addCell(pdfPCell3);

            User user = new User(context);
            user.open();
            // The user whose id is stored in Preferences supplies the water allowance, and
            // GetColor receives this record to pick each value's color.
            User userData = user.getUserInfoById(Preferences.getUserId(context));
            userData.close();

            pdfPCell3= new PdfPCell();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2 = new Paragraph();
            tPara2.setAlignment(Element.ALIGN_CENTER);
            // %.1f formats with the default locale, so the decimal separator follows the device,
            // and the total is rounded to one place for display only. GetColor returns a packed
            // color int, which BaseColor's int constructor unpacks.
            tPara2.add(new Phrase(String.format("%.1f",kphosphorusT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("phosphorus", kphosphorusT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.Fósforos)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max."+Constants.kMaxPhosphorus, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(String.format("%.1f",kpotasiumT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("potassium", kpotasiumT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.Potasium)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." +Constants.kMaxPotassium, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(String.format("%.1f",sodiumT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("sodium", sodiumT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.Sodio)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max."+Constants.kMaxSodium, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            //For water
            BaseColor baseColor;
            String waterMax="";
            // An empty or "0" allowance means no limit was set, so the total shows in black with
            // "..." in place of a maximum. Otherwise the allowance is parsed as a number: the
            // total is green when it does not exceed it and red when it does. For example, an
            // allowance of 1500 against 1800 consumed gives red.
            if (userData.getConsumo().equals("") || userData.getConsumo().equals("0"))
            {
                baseColor = BaseColor.BLACK;
                waterMax = "...";
            }
            else
            {
                if (Double.parseDouble(userData.getConsumo()) >= waterT)
                {
                    waterMax = "max."+ userData.getConsumo();
                    baseColor = baseColorGreen;

                }
                else
                {
                    waterMax = "max."+ userData.getConsumo();
                    baseColor = baseColorRed;
                }
            }

            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(String.format("%.1f",waterT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColor)));
            tPara2.add(new Phrase(context.getString(R.string.Agua)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            // The limit line stays red even when it only shows "...".
            tPara2.add(new Phrase(waterMax, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            // for Ratio

            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            // -1 is the untouched start value, meaning no qualifying food was found, so a dash is
            // shown; the color is still requested with -1. Otherwise the raw double is printed
            // without the one-decimal formatting used elsewhere.
            if (ratiopproT == -1)
                tPara2.add(new Phrase(("-"+"\n"), new Font(Font.FontFamily.HELVETICA, 15f,
                        Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("ratio-phosphorus-proteins", ratiopproT,context, userData)))));
            else
            tPara2.add(new Phrase(ratiopproT+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("ratio-phosphorus-proteins", ratiopproT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.Ratio_PPro)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." + Constants.kMaxRatioPPro, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            pdfPCell3.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell3.setPadding(5);
            table3.addCell(pdfPCell3);

            //CG
            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            // This cell and the IG cell print a dash as their value; only the font color depends
            // on the computed maximum.
            tPara2.add(new Phrase(("-"+"\n"), new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("gc", pgT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.cg)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." +Constants.kMaxCG, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            //IG
            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(("-"+"\n"), new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("ig", igT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.IG)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." +Constants.kMaxIG, new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(String.format("%.1f",proteinT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("protein", proteinT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.protein)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." +String.format("%.1f", Constants.kMaxProtien), new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            //hydrates
            pdfPCell3 = new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            // Hydrates have no limit here, so value, label and placeholder are all black.
            tPara2.add(new Phrase(String.format("%.1f",hydratesT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase(context.getString(R.string.hydratos)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("...", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            //kcal
            pdfPCell3= new PdfPCell();
            tPara2 = new Paragraph();
            pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell3.setPadding(10);
            tPara2.setAlignment(Element.ALIGN_CENTER);
            tPara2.add(new Phrase(String.format("%.1f",kcalT)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, new BaseColor(GetColor.getTotalIndicatorLimitColor("energy", kcalT,context, userData)))));
            tPara2.add(new Phrase(context.getString(R.string.Kcal)+"\n", new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, BaseColor.BLACK)));
            tPara2.add(new Phrase("max." +String.format("%.1f", Constants.kMaxKCal), new Font(Font.FontFamily.HELVETICA, 15f,
                    Font.BOLD, baseColorRed)));
            pdfPCell3.addElement(tPara2);
            table3.addCell(pdfPCell3);

            pdfPCellTable22.addElement(table3);

            // Removing the outer cells' borders leaves only the inner tables' cells bordered.
            // Colspan 2 makes the totals cell fill the last two of the three columns.
            pdfPCellTable2.setBorder(0);
            pdfPCellTable22.setBorder(0);
            pdfPCellTable22.setColspan(2);


            table2.addCell(pdfPCellTable2);
            table2.addCell(pdfPCellTable22);

            // Two blank lines add space above the top table beyond the 10-point top margin.
            document.add(Chunk.NEWLINE);
            document.add(Chunk.NEWLINE);
            document.add(table2);
            // above is top table

            PdfPTable table4 = new PdfPTable(2);
            // Two-column food table at 90% width: a header row with the food and portion titles,
            // then one row per diary entry in the order the totals were computed from.
            table4.setWidthPercentage(90);
            table4.setSpacingBefore(10f);
            table4.setSpacingAfter(10f);

            PdfPCell pdfPTable4 = new PdfPCell();
            pdfPTable4.setPadding(10);
            pdfPTable4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPTable4.setBorder(0);
            Paragraph tPara3 = new Paragraph();
            tPara3.add(new Phrase(context.getString(R.string.alimento)+"\n", new Font(Font.FontFamily.HELVETICA, 25f,
                    Font.BOLD, baseColorText)));
            pdfPTable4.addElement(tPara3);
            table4.addCell(pdfPTable4);

            pdfPTable4 = new PdfPCell();
            pdfPTable4.setPadding(10);
            pdfPTable4.setBorder(0);
            pdfPTable4.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara3 = new Paragraph();
            tPara3.add(new Phrase(context.getString(R.string.tecnica)+"\n", new Font(Font.FontFamily.HELVETICA, 25f,
                    Font.BOLD, baseColorText)));
            pdfPTable4.addElement(tPara3);


            PdfPCell pdfPTable5 = new PdfPCell();
            pdfPTable5.setPadding(10);
            pdfPTable5.setBorder(0);
            pdfPTable5.setVerticalAlignment(Element.ALIGN_MIDDLE);
            tPara3 = new Paragraph();
            tPara3.add(new Phrase(context.getString(R.string.racion)+"\n", new Font(Font.FontFamily.HELVETICA, 25f,
                    Font.BOLD, baseColorText)));
            pdfPTable5.addElement(tPara3);
            table4.addCell(pdfPTable5);

            BaseColor baseColor2 = new BaseColor(244, 247, 238);

            // Each entry adds exactly two cells, the food name in the system language and the
            // grams, so every row of the two-column table stays complete.
            for (int i=0; i<listOfDiet.size(); i++)
            {
                pdfPCell = new PdfPCell();
                pdfPCell.setPadding(10);
                pdfPCell.setBorder(0);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tPara3 = new Paragraph();
                if (CheckSystemLanguage.isSystemLanguageEnglish())
                    tPara3.add(new Phrase(listOfDiet.get(i).getElementEnglish()+"\n", new Font(Font.FontFamily.HELVETICA, 20f,
                            Font.NORMAL, baseColorText)));
                else
                    tPara3.add(new Phrase(listOfDiet.get(i).getElement()+"\n", new Font(Font.FontFamily.HELVETICA, 20f,
                            Font.NORMAL, baseColorText)));

                pdfPCell.addElement(tPara3);


                PdfPCell pdfPCell5 = new PdfPCell();
                pdfPCell5.setPadding(10);
                pdfPCell5.setBorder(0);
                pdfPCell5.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tPara3 = new Paragraph();
                if (CheckSystemLanguage.isSystemLanguageEnglish())
                    tPara3.add(new Phrase(listOfDiet.get(i).getTechniqueEnglish()+"\n",new Font(Font.FontFamily.HELVETICA, 20f,
                            Font.NORMAL, baseColorText)));
                else
                    tPara3.add(new Phrase(listOfDiet.get(i).getTechnique()+"\n",new Font(Font.FontFamily.HELVETICA, 20f,
                            Font.NORMAL, baseColorText)));


                pdfPCell5 = new PdfPCell();
                pdfPCell5.setPadding(10);
                pdfPCell5.setBorder(0);
                pdfPCell5.setVerticalAlignment(Element.ALIGN_MIDDLE);
                tPara3 = new Paragraph();
                // The gram value is printed as returned, without locale formatting.
                tPara3.add(new Phrase(listOfDiet.get(i).getGram()+"\n", new Font(Font.FontFamily.HELVETICA, 20f,
                        Font.NORMAL, baseColorText)));
                pdfPCell5.addElement(tPara3);

                // Rows 0, 2, 4 and so on get the light background while odd rows stay unshaded,
                // giving alternating stripes.
                if (i==0)
                {
                    pdfPCell.setBackgroundColor(baseColor2);
                    pdfPCell5.setBackgroundColor(baseColor2);
                }
                else
                {
                    if (i %2 == 0)
                    {
                        pdfPCell.setBackgroundColor(baseColor2);
                        pdfPCell5.setBackgroundColor(baseColor2);
                    }
                }

                table4.addCell(pdfPCell);
                table4.addCell(pdfPCell5);
            }

            document.add(Chunk.NEWLINE);
            document.add(table4);

            // Closing writes the PDF's final structure and, by iText's default, closes the file
            // stream, so it must come before the viewer opens the file.
            document.close();

            viewPdf(file,context);

        } catch (FileNotFoundException e) {
            generatePdfCallback.onFailure();
            e.printStackTrace();
        } catch (DocumentException e) {
            generatePdfCallback.onFailure();
            e.printStackTrace();
        } catch (MalformedURLException e) {
            generatePdfCallback.onFailure();
            e.printStackTrace();
        } catch (IOException e) {
            generatePdfCallback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * The authority string must match a FileProvider declared in the app manifest whose paths
     * cover the cache directory, or getUriForFile throws IllegalArgumentException. The
     * read-permission flag lets the receiving viewer open the content URI, and NO_HISTORY keeps
     * the viewer out of the back stack once the user leaves it.
     */
    public static void viewPdf(File file, Context context) {
        Uri path = FileProvider.getUriForFile(context,"ralvefen.kidneyfoundation.fileprovider",file);
        Intent objIntent = new Intent(Intent.ACTION_VIEW);
        objIntent.setDataAndType(path,"application/pdf");
        objIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(objIntent);
    }
}
