/*
 * Produces the WS-Security parts of a SOAP message: a BinarySecurityToken carrying the signer's
 * X.509 certificate, and an XML-DSig Signature over one element. generateXmlSignature
 * canonicalizes the target with exclusive C14N and puts its SHA-256 digest into a SignedInfo built
 * by generateSignedInfoNode. It then adds a KeyInfo pointing at the token by id, and signs the
 * canonical SignedInfo through SigningHelper. The token's wsu:Id must match the KeyInfo reference.
 * The inclusive-prefix lists used for canonicalizing must match the ones declared inside
 * SignedInfo. All methods are static and keep no state.
 */
package si.quasara.simpos.client.android.fiscalisation.cz;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.canonical.Canonicalizer;

import si.quasara.simpos.client.android.fiscalisation.slo.SigningHelper;

public final class XmlSigner {

    /**
     * Value of the token's wsu:Id. generateKeyInfoNode refers to it with the literal "#X509", so
     * the two must change together.
     */
    public static final String BINARY_SECURITY_TOKEN_ID = "X509";
    private static final String LOG_TAG = "XmlSigner";


    /**
     * Takes the certificate's getEncoded bytes from SigningHelper and Base64-encodes them without
     * line breaks. It labels them with the Base64Binary encoding and X.509 v3 value types, and
     * sets the wsu:Id so the KeyInfo reference can resolve the token.
     */
    public static Element generateBinarySecurityToken(SigningHelper helper) throws Exception {
        Element binSecToken = createElement("BinarySecurityToken", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", Base64.encodeToString(helper.getX509Certificate().getEncoded(), Base64.NO_WRAP));
        binSecToken.addAttribute(new Attribute("EncodingType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-soap-message-security-1.0#Base64Binary"));
        binSecToken.addAttribute(new Attribute("ValueType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3"));
        binSecToken.addAttribute(new Attribute("wsu:Id", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", BINARY_SECURITY_TOKEN_ID));
        return binSecToken;
    }


    /**
     * Generate Xml Signature (digital signature) for the XML Element.
     *
     * @param signedElement the XML element, we want to digitally sign
     * @param signingHelper the signing helper instance
     * @param signedID      the ID of the signed element
     * @param appendElement the element the signature is appended to
     */
    public static void generateXmlSignature(Element signedElement, SigningHelper signingHelper, String signedID, Element appendElement) throws Exception {
        // The target is canonicalized with an empty inclusive-prefix list, matching the empty
        // PrefixList that generateSignedInfoNode writes into the Reference transform; a mismatch
        // would make the digest fail verification.
        try {
            // Element to sign is canonicalized
            byte[] canonicalElement = getCanonical(signedElement, "");

            // The Signature element is attached to appendElement before it is filled; its children
            // then go in the order SignedInfo, KeyInfo, SignatureValue.
            Element signature = createElement("Signature", "ds", "http://www.w3.org/2000/09/xmldsig#");
            signature.addNamespaceDeclaration("ds", "http://www.w3.org/2000/09/xmldsig#");
            appendElement.appendChild(signature);

            // SignedInfo element contains reference to SignedElement, here we generate signedInfoNode and append children
            Element signedInfo = generateSignedInfoNode(canonicalElement, signedID);
            signature.appendChild(signedInfo);

            // Generate KeyInfo element for digital signature
            signature.appendChild(generateKeyInfoNode());
            // The signed bytes are the exclusive canonical form of SignedInfo with "soap" as
            // inclusive prefix, matching the PrefixList in its CanonicalizationMethod. SignedInfo
            // must be complete before this call, because any later change to it would invalidate
            // the value.
            signature.appendChild(
                    createElement("SignatureValue", "ds", "http://www.w3.org/2000/09/xmldsig#", Base64.encodeToString(signingHelper.sign(getCanonical(signedInfo, "soap")), Base64.NO_WRAP)));

        } catch (Exception e) {
            // Errors are logged and then rethrown unchanged, so callers still receive the original
            // exception.
            Log.e(LOG_TAG, "Error generating signature for XML", e);
            throw e;
        }
    }


    /**
     * Obtain a SignedInfo node for generating or validation of a digital signature. Returned node contains a reference for body element, id for reference is specified as parameter of method.
     *
     * @param elementToSign Canonicalized bytes of a body Element
     * @param signedID      ID for reference of signature / signedInfo
     * @return signedInfo node containing a reference to XML body
     */
    private static Element generateSignedInfoNode(byte[] elementToSign, String signedID) throws UnsupportedEncodingException {

        // The digest covers the canonical bytes passed in, not the element itself, so the caller
        // must canonicalize the target with the same transform declared below.
        byte[] digest = sha256Digest(elementToSign);
        String base64digest = Base64.encodeToString(digest, Base64.NO_WRAP);

        //signedInfo node
        Element signedInfoNode = createElement("SignedInfo", "ds", "http://www.w3.org/2000/09/xmldsig#");
        // The soap namespace is declared on SignedInfo itself, so that prefix is in scope when
        // SignedInfo is canonicalized with "soap" as an inclusive prefix.
        signedInfoNode.addNamespaceDeclaration("ds", "http://www.w3.org/2000/09/xmldsig#");
        signedInfoNode.addNamespaceDeclaration("soap", "http://schemas.xmlsoap.org/soap/envelope/");

        //canonicalization method node
        Element canonicalizationMethodNode = createElement("CanonicalizationMethod", "ds", "http://www.w3.org/2000/09/xmldsig#", "Algorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
        Element inclusiveNamespacesNode = createElement("InclusiveNamespaces", "ec", "http://www.w3.org/2001/10/xml-exc-c14n#");
        inclusiveNamespacesNode.addNamespaceDeclaration("ec", "http://www.w3.org/2001/10/xml-exc-c14n#");
        inclusiveNamespacesNode.addAttribute(new Attribute("PrefixList", "soap"));
        canonicalizationMethodNode.appendChild(inclusiveNamespacesNode);
        signedInfoNode.appendChild(canonicalizationMethodNode);

        // signatureMethod node
        signedInfoNode.appendChild(createElement("SignatureMethod", "ds", "http://www.w3.org/2000/09/xmldsig#", "Algorithm", "http://www.w3.org/2001/04/xmldsig-more#rsa-sha256"));


        // reference node
        Element referenceNode = createElement("Reference", "ds", "http://www.w3.org/2000/09/xmldsig#", "URI", "#" + signedID);

        // The Reference above points at "#" plus signedID, which must equal the signed element's
        // wsu:Id. Its single transform is exclusive C14N with an empty PrefixList, the same
        // settings generateXmlSignature uses on the target.
        Element transformsNode = createElement("Transforms", "ds", "http://www.w3.org/2000/09/xmldsig#");

        Element transformNode = createElement("Transform", "ds", "http://www.w3.org/2000/09/xmldsig#", "Algorithm", "http://www.w3.org/2001/10/xml-exc-c14n#");
        Element transformNamespacesNode = createElement("InclusiveNamespaces", "ec", "http://www.w3.org/2001/10/xml-exc-c14n#");
        transformNamespacesNode.addNamespaceDeclaration("ec", "http://www.w3.org/2001/10/xml-exc-c14n#");
        transformNamespacesNode.addAttribute(new Attribute("PrefixList", ""));
        transformNode.appendChild(transformNamespacesNode);
        transformsNode.appendChild(transformNode);

        referenceNode.appendChild(transformsNode);
        // DigestMethod names SHA-256, matching sha256Digest, which computed the DigestValue added
        // next.
        referenceNode.appendChild(createElement("DigestMethod", "ds", "http://www.w3.org/2000/09/xmldsig#", "Algorithm", "http://www.w3.org/2001/04/xmlenc#sha256"));
        referenceNode.appendChild(createElement("DigestValue", "ds", "http://www.w3.org/2000/09/xmldsig#", base64digest));
        signedInfoNode.appendChild(referenceNode);

        return signedInfoNode;
    }


    /**
     * Overload that adds a single text child, used here for Base64 values and the certificate.
     */
    private static Element createElement(String localName, String namespacePrefix, String namespace, String text) {
        Element element = createElement(localName, namespacePrefix, namespace);
        element.appendChild(text);
        return element;
    }

    private static Element createElement(String localName, String namespacePrefix) {
        return new Element(namespacePrefix + ":" + localName);
    }

    /**
     * Prefixed name in the given namespace, so ("SignedInfo", "ds", dsig) gives ds:SignedInfo.
     */
    private static Element createElement(String localName, String namespacePrefix, String namespace) {
        return new Element(namespacePrefix + ":" + localName, namespace);
    }

    /**
     * Adds one attribute without a namespace, used for the Algorithm and URI attributes.
     */
    private static Element createElement(String localName, String namespacePrefix, String namespace, String attribute, String value) {
        Element element = createElement(localName, namespacePrefix, namespace);
        element.addAttribute(new Attribute(attribute, value));
        return element;
    }

    /**
     * KeyInfo does not embed the certificate. Its wsse:Reference points by URI "#X509" at the
     * BinarySecurityToken from generateBinarySecurityToken, so a verifier finds the key in the
     * same Security block.
     */
    private static Element generateKeyInfoNode() throws CertificateEncodingException {
        Element keyInfoElement = createElement("KeyInfo", "ds", "http://www.w3.org/2000/09/xmldsig#");
        Element keyInfoSecTokenRefElement = createElement("SecurityTokenReference", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
        keyInfoSecTokenRefElement.addNamespaceDeclaration("wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
        keyInfoSecTokenRefElement.addNamespaceDeclaration("wsu", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd");

        Element referenceElement = createElement("Reference", "wsse", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd");
        referenceElement.addAttribute(new Attribute("URI", "#X509"));
        referenceElement.addAttribute(new Attribute("ValueType", "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-x509-token-profile-1.0#X509v3"));
        keyInfoSecTokenRefElement.appendChild(referenceElement);
        keyInfoElement.appendChild(keyInfoSecTokenRefElement);

        return keyInfoElement;
    }


    /**
     * Returns the 32-byte SHA-256 of the input; generateSignedInfoNode passes it the canonical
     * bytes of the signed element.
     */
    public static byte[] sha256Digest(byte[] signedInfo) {
        // sha256
        MessageDigest sha256 = null;
        byte[] signedInfoDigest;
        try {
            sha256 = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Log.e(LOG_TAG, "Error initializing SHA256 message digest");
        }
        sha256.update(signedInfo);
        signedInfoDigest = sha256.digest();
        return signedInfoDigest;
    }

    /**
     * Writes the element's subtree in exclusive canonical form to a byte buffer. A null list
     * leaves the canonicalizer's default, while a string such as "soap" names the prefixes to
     * treat inclusively. Callers pass "" for the signed element and "soap" for SignedInfo, which
     * must match the PrefixList values declared in SignedInfo.
     */
    private static byte[] getCanonical(Element element, String inclusiveNameSpacePrefixList) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        Canonicalizer canonicalizer = new Canonicalizer(byteArrayOutputStream, "http://www.w3.org/2001/10/xml-exc-c14n#");
        if (inclusiveNameSpacePrefixList != null)
            canonicalizer.setInclusiveNamespacePrefixList(inclusiveNameSpacePrefixList);
        canonicalizer.write(element);
        return byteArrayOutputStream.toByteArray();
    }
}
