/*
 * Extracts the first anchor from an HTML string: its href, plus either an image src when the
 * anchor continues with ><img alt= or otherwise the text up to the next '<'. kind returns 1 when
 * text was found and 2 otherwise, which is how AdLoader tells text ads from image ads.
 */
package unnamed;

final class LinkParser {
	public LinkParser (){

		imageUrl = "";
		text = "";
		link = "";

	}

	public final void parse(String html) {
		String link = "";
		String anchorText = "";
		imageUrl = "";
		this.text = "";

		int pos = 0;
		while (pos < html.length()) {
			if ((pos + 8 < html.length())
					&& (html.substring(pos, pos + 8).equals("<a href="))) {
				// Skips the 8 chars of <a href= plus the opening quote; the link runs to the next
				// double quote.
				pos = pos + 9;
				while (html.charAt(pos) != '"') {
					link += html.charAt(pos);
					pos++;
				}
				pos++;
				if ((pos + 10 <= html.length())
						&& html.substring(pos, pos + 10).equals(
								"><img alt=")) {
					while (!html.substring(pos, pos + 4).equals(
							"src=")) {
						pos++;
						if (html.substring(pos, pos + 4).equals(
								"src=")) {
							pos = pos + 5;
							while (html.charAt(pos) != '"') {
								imageUrl += html.charAt(pos);
								pos++;
							}
							if (html.charAt(pos) == '"')
								break;
						}
					}
				} else {
					pos++;
					while (html.charAt(pos) != '<') {
						anchorText += html.charAt(pos);
						pos++;
					}
					this.text = anchorText;
				}
				// Stops at the first anchor.
				break;
			} else {
				pos++;
			}
		}

		this.link = link;
	}

	public final int kind() {
		if (text.equals("")) return 2;

		return 1;
	}

	public final String getLink() {
		return link;
	}

	public final String getImageUrl(){
		return imageUrl;
	}

	public final String getText() {
		return text;
	}

	private String imageUrl;
	private String text;

	private String link;
}
